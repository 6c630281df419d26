/*
 * Self-typed builder subclass that adds one mutable public int, counter.
 */
package feedback.ui;

public final class FeedbackState extends BaseBuilder<FeedbackState> {

   public int counter;
}
