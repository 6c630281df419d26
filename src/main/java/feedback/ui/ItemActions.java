package feedback.ui;

public interface ItemActions {
    /**
     * ScreenshotsControllerFactory passes an implementation to each ScreenshotsController.
     */
    void onDelete(ImageData image);

    void onEdit(ImageData image);
}
