/*
 * Callback interface for close, messages, coded errors and warnings, progress counts, and coded
 * events with multi-valued data.
 */
package feedback.ui;

import java.util.Map;

public interface FeedbackCallback {
   void onClose();

   void onMessage(String message);

   void onError(int code, String message);

   void onWarning(int code, String message);

   void onProgress(int code, String message, int current, int total);

   void onEvent(int code, String messageId, Map<String, String[]> data);
}
