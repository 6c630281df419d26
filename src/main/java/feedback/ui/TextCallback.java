/*
 * Callback told the new text each time a text value changes.
 */
package feedback.ui;

public interface TextCallback {

    void onTextChanged(String str);
}
