/*
 * Receives start, finish and button-driven update callbacks with the affected view or wrapper.
 */
package feedback.ui;

public interface EventListener {
    void onStart(FieldViewBase campaign);

    void onFinish(PrivacyFieldView campaign);

    void onUpdateFromButton(BaseButtonWrapper campaignWrapper);
}
