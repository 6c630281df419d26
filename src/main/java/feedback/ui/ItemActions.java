package feedback.ui;

public interface ItemActions {
    /**
     * ListFactory passes an implementation to each ScreenshotsController.
     */
    void onDelete(ImageData image);

    void onEdit(ImageData image);
}
