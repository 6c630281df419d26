/*
 * Callback receiving a result as an AttachKind value.
 */
package feedback.ui;

public interface ResultHandler {

    void onResult(AttachKind attachSource);
}
