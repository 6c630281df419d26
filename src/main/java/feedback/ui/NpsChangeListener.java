/*
 * Single-callback listener that reports the score chosen on a scale.
 */
package feedback.ui;

public interface NpsChangeListener {
    /**
     * Called with the score picked on the scale (0 to 10).
     */
    void onScoreSelected(int score);
}
