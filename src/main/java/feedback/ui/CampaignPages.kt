/*
 * Tracks which of a campaign's pages is shown. currentPage throws when currentIndex is outside the
 * list, which includes every call on an empty list.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Page

/**
 * A campaign's pages and the one shown now.
 */
class CampaignPages(val pages: List<Page>) {
    var currentIndex = 0

    fun currentPage(): Page = pages[currentIndex]
}
