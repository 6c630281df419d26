package app.recorder;

/**
 * TAP and LONG_TAP differ only in press duration.
 */
public enum GestureType {
    TAP, // Short duration
    LONG_TAP, // Long duration
    SWIPE,
}
