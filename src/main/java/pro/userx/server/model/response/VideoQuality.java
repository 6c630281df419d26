/*
 * Better quality means a smaller factor: HIGH scales frames down by at most 2, and LOW by at most
 * 4.
 */
package pro.userx.server.model.response;

/**
 * Frame quality; the value is the largest factor by which frames are scaled down.
 */
public enum VideoQuality {
    LOW(4),
    MEDIUM(3),
    HIGH(2);

    private final int value;

    VideoQuality(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
