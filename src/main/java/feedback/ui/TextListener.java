/*
 * Callback that receives a single string of text to log.
 */
package feedback.ui;

public interface TextListener {
    void onLog(String text);
}
