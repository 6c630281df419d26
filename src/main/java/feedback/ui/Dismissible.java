package feedback.ui;

public interface Dismissible {
    /**
     * CampaignFactory passes this to each CampaignDialog it builds.
     */
    void dismiss();
}
