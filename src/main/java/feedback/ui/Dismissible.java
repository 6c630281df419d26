package feedback.ui;

public interface Dismissible {
    /**
     * CampaignDialogFactory passes this to each CampaignDialog it builds.
     */
    void dismiss();
}
