/*
 * Single-method interface that receives an int step value.
 */
package feedback.ui;

public interface StepListener {
   void onStep(int step);
}
