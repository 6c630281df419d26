/*
 * Holds four pixel edges for printing; the no-argument constructor leaves all of them 0.
 */
package pro.userx;

/**
 * Screen rectangle of a touched view, in pixels.
 */
public class Bounds {
    private int left;
    private int top;
    private int right;
    private int bottom;

    public Bounds() {
    }

    public Bounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        // Prints the edges in left, top, right, bottom order, for example Bounds{10, 20, 110,
        // 220}.
        return "Bounds{" + left + ", " + top + ", " + right + ", " + bottom + '}';
    }
}
