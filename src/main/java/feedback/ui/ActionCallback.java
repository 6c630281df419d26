/*
 * Callback with no arguments or result, invoked through run.
 */
package feedback.ui;

public interface ActionCallback {
    void run();
}
