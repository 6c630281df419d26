/*
 * Callback for an item selected by its position and for a changed item list.
 */
package feedback.ui;

import java.util.ArrayList;

public interface ListListener {
    void onSelect(int position);

    void onItemsChanged(ArrayList items);
}
