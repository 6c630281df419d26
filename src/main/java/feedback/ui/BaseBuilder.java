/*
 * Self-typed builder base holding an optional icon drawable for subclasses.
 */
package feedback.ui;

import android.graphics.drawable.Drawable;

public abstract class BaseBuilder<T extends BaseBuilder<T>> {
    public Drawable icon;
}
