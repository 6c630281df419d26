package feedback.ui;

public interface Refreshable {
    /**
     * Passed to SmilesGroup, CheckBoxItem and PrivacyView by their factories.
     */
    void refresh();
}
