/*
 * Returns the straight-line distance between two touch points with the fraction dropped: (0,0) to
 * (3,4) gives 5.
 */
package app.recorder;

public class DistanceCalculator {
    public static int distance(TouchPoint first, TouchPoint second) {
        int startX = first.getX();
        int startY = first.getY();
        int endX = second.getX();
        int endY = second.getY();

        int diffY = endY - startY;
        int diffX = endX - startX;
        return (int) Math.sqrt(diffY * diffY + diffX * diffX);
    }
}
