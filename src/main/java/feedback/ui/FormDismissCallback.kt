/*
 * Passes the form's dismiss event on to the presenter, reading the results, the campaign and the
 * back-click flag at dismiss time, so changes made up to then are included.
 */
package feedback.ui

/**
 * Ends the campaign when its form is closed: the results go to the campaign listener, as finished
 * when the close came through the page handler (last page, link, auto-close).
 */
class FormDismissCallback(private val presenter: CampaignPagesPresenter) : Dismissible {
    override fun dismiss() {
        presenter.campaignResultListener.onPagesLoaded(
            presenter.campaignPagesResult,
            presenter.currentCampaign,
            presenter.pageHandler.backClicked
        )
    }
}
