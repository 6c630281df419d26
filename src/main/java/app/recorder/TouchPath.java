/*
 * Records one pointer's path as a list of TouchPoints with a finished flag, identified by its
 * pointer index alone. A path is built point by point through addPoint or given a whole list
 * through setPoints.
 */
package app.recorder;

import java.util.ArrayList;
import java.util.List;

public class TouchPath {
    /**
     * The pointer's index, the sole basis of equals and hashCode.
     */
    private int pointerIndex;
    private List<TouchPoint> points;
    private boolean finished = false;

    /**
     * Leaves points null: hasPoints is false and isSinglePoint is true until setPoints, and
     * getFirstPoint throws.
     */
    public TouchPath() {
    }

    public TouchPath(int pointerIndex) {
        this.pointerIndex = pointerIndex;
        this.points = new ArrayList<>();
    }

    public TouchPath(int pointerIndex, TouchPoint point) {
        this.pointerIndex = pointerIndex;
        this.points = new ArrayList<>();
        points.add(point);
    }

    /**
     * Throws when points is null or empty.
     */
    public TouchPoint getFirstPoint() {
        return points.get(0);
    }

    /**
     * Throws on a path built with the no-argument constructor until setPoints gives it a list.
     */
    public void addPoint(int x, int y, long time) {
        points.add(new TouchPoint(x, y, time));
    }

    public void setLocked(boolean locked) {
    }

    public void setPoints(List<TouchPoint> points) {
        // Stores the caller's list as given, so later changes to it show here.
        this.points = points;
    }

    /**
     * Returns the live list, so changes made by callers alter this path.
     */
    public List<TouchPoint> getPoints() {
        return points;
    }


    public void setFinished(boolean finished) {
        this.finished = finished;
    }


    public boolean hasPoints() {
        return points != null && !points.isEmpty();
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * An empty list gives false here and false from hasPoints.
     */
    public boolean isSinglePoint() {
        return points == null || points.size() == 1;
    }

    /**
     * Only pointerIndex decides equality and hash; points and the flag are ignored, so paths with the
     * same pointer index collapse in sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes keeps subclasses unequal to TouchPath, which keeps equals
        // symmetric.
        if (o == null || TouchPath.class != o.getClass()) {
            return false;
        }
        TouchPath that = (TouchPath) o;
        return this.pointerIndex == that.pointerIndex;
    }

    @Override
    public int hashCode() {
        return pointerIndex;
    }
}
