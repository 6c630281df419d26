package feedback.ui;

public interface Refreshable {
    /**
     * Passed to SmilesGroup, CheckGroupController and PrivacyView by their factories.
     */
    void refresh();
}
