/*
 * Callback for back, close and next navigation actions, with no arguments.
 */
package feedback.ui;

public interface NavigationListener {
    void onBack();

    void onClose();

    void onNext();
}
