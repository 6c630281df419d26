/*
 * Drives a multi-page campaign form: each page's result is appended to the presenter's shared
 * list. The handler then either moves the presenter's page index and re-renders, or hands every
 * collected result to the result listener. Closing from a page records that page's answers before
 * the dialog is dismissed.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.PageResult
import feedback.shared.sdk.api.network.entities.PageType

class CampaignPageHandler(private val controller: CampaignPagesPresenter) : PageListener {
    /**
     * Set only by onBack and passed on to onPagesLoaded; nothing here resets it, so once true it
     * stays true for this handler.
     */
    var backClicked = false

    override fun onBack() {
        backClicked = true
        // The form closes from this page (its last button, a link, auto-close): its answers count too.
        controller.campaignPagesResult.append(controller.transformManager.pageResult())
        controller.campaignDialogWrapper.onDismiss()
    }

    override fun onNext(field: FieldViewBase) {
        controller.campaignResultListener.onCampaignOpened(controller.currentCampaign, field)
    }

    override fun onPageResult(nextPageId: String, result: PageResult) {
        controller.campaignDialogWrapper.onShow()
        controller.campaignPagesResult.append(result)

        // Read before the index moves, so this is the type of the page that just produced the
        // result.
        val pageType = controller.campaignPages.currentPage().type
        when (pageType) {
            PageType.REGULAR   -> {
                if (result.close == 1) {
                        controller.campaignResultListener.onPagesLoaded(
                            controller.campaignPagesResult,
                            controller.currentCampaign,
                            backClicked
                        )
                } else {
                    val campaignPages = controller.campaignPages
                    // An empty id means advance one page. Otherwise the loop keeps the last page
                    // whose id matches, and an unknown id leaves the index alone, so the same page
                    // is rendered again.
                    if (nextPageId == "") {
                        campaignPages.currentIndex++
                    } else {
                        // jump to the page with the requested id
                        campaignPages.pages.forEachIndexed { index, page ->
                            if (page.id == nextPageId) {
                                campaignPages.currentIndex = index
                            }
                        }
                    }
                    controller.renderPages()
                }
            }

            PageType.LAST      -> {
                controller.campaignDialogWrapper.onShow()
                controller.campaignResultListener.onPagesLoaded(controller.campaignPagesResult, controller.currentCampaign, backClicked)
            }

            else -> {
            }
        }
    }
}
