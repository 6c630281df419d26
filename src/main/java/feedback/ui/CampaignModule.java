/*
 * Empty final class with no fields or methods.
 */
package feedback.ui;

public final class CampaignModule {
}
