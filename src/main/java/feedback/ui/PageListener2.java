package feedback.ui;

public interface PageListener2 {
    /**
     * Called with the index of the page that became selected.
     */
    void onPageSelected(int index);
}
