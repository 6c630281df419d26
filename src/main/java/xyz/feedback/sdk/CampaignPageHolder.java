/*
 * Public fields, set from outside, for what a campaign page uses. Disposing pagesController
 * disposes every subscription added to it.
 */
package xyz.feedback.sdk;

import feedback.ui.CampaignListener;
import feedback.ui.CurrentActivityHelper;
import feedback.ui.FeedbackLogger;

import io.reactivex.disposables.CompositeDisposable;

/**
 * What ScreenComponent.injectCampaignPageActivity hands a campaign page.
 */
public final class CampaignPageHolder {
    public CompositeDisposable pagesController;
    public CampaignListener campaignListener;
    public CurrentActivityHelper activityHelper;
    public FeedbackLogger logger;
}
