/*
 * Immutable snapshot built by DeviceInfo.getDisplaySize: pixel width and height from the real
 * metrics, density, rotation and coarse orientation.
 */
package app.recorder;

import pro.userx.server.model.request.ScreenOrientation;

public class DisplaySize {
    private final int width;
    private final int height;
    private final float density;
    /**
     * A Surface rotation constant as returned by Display.getRotation, not degrees.
     */
    private final int rotation;
    private final ScreenOrientation orientation;

    public DisplaySize(int width, int height, float density, int rotation, ScreenOrientation orientation) {
        this.width = width;
        this.height = height;
        this.density = density;
        this.rotation = rotation;
        this.orientation = orientation;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDensity() {
        return density;
    }

    public int getRotation() {
        return rotation;
    }

    public ScreenOrientation getOrientation() {
        return orientation;
    }
}
