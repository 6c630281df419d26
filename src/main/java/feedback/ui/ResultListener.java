/*
 * Single-method interface that passes a FeedbackCheckButton to its implementer.
 */
package feedback.ui;

public interface ResultListener {
   void onResult(FeedbackCheckButton button);
}
