/*
 * Callback interface whose single method receives a ScreenshotButton to act on.
 */
package feedback.ui;

public interface ActionListener {
    void inject(ScreenshotButton button);
}
