/*
 * Immutable value: empty() returns one shared instance with visible false and zero sizes, while
 * of() always marks the keyboard visible with the sizes given.
 */
package app.recorder;

/**
 * Size of the on-screen keyboard and the screen it covers; empty when no keyboard shows.
 */
public class KeyboardInfo {
    /**
     * Shared because the empty value never changes, so empty() allocates nothing.
     */
    private static final KeyboardInfo EMPTY = new KeyboardInfo(false, 0, 0, 0);

    private final boolean visible;
    private final int keyboardHeight;
    private final int screenHeight;
    private final int screenWidth;

    /**
     * Private so instances come only from empty() and of(), which keeps visible consistent with
     * the sizes.
     */
    private KeyboardInfo(boolean visible, int keyboardHeight, int screenHeight, int screenWidth) {
        this.visible = visible;
        this.keyboardHeight = keyboardHeight;
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
    }

    public static KeyboardInfo empty() {
        return EMPTY;
    }

    public static KeyboardInfo of(int keyboardHeight, int screenHeight, int screenWidth) {
        return new KeyboardInfo(true, keyboardHeight, screenHeight, screenWidth);
    }

    public boolean isVisible() {
        return visible;
    }

    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public int getScreenWidth() {
        return screenWidth;
    }
}
