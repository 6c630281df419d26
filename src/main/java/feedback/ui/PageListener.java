/*
 * Callback for going back, moving next with a field view, and per-page results.
 */
package feedback.ui;

import feedback.shared.sdk.api.network.entities.PageResult;

public interface PageListener {
   void onBack();

   void onNext(FieldViewBase field);

   void onPageResult(String pageId, PageResult result);
}
