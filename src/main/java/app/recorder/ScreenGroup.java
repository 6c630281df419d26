package app.recorder;

import java.util.ArrayList;
import java.util.List;

public class ScreenGroup {
    private int groupId;
    private List<TouchPoint> screens;
    private boolean flagged = false;

    /**
     * Leaves screens null: hasScreens is false and isSingleScreen is true until setScreens, and
     * getFirstScreen throws.
     */
    public ScreenGroup() {
    }

    public ScreenGroup(int groupId) {
        this.groupId = groupId;
        this.screens = new ArrayList<>();
    }

    public ScreenGroup(int groupId, TouchPoint screenInfo) {
        this.groupId = groupId;
        this.screens = new ArrayList<>();
        screens.add(screenInfo);
    }

    /**
     * Throws when screens is null or empty.
     */
    public TouchPoint getFirstScreen() {
        return screens.get(0);
    }

    public void addScreen(int className, int identifier, long type) {
        screens.add(new TouchPoint(className, identifier, type));
    }

    public void setLocked(boolean locked) {
    }

    public void setScreens(List<TouchPoint> screens) {
        // Stores the caller's list as given, so later changes to it show here.
        this.screens = screens;
    }

    public List<TouchPoint> getScreens() {
        return screens;
    }


    public void setFlagged(boolean hasTouches) {
        this.flagged = hasTouches;
    }


    public boolean hasScreens() {
        return screens != null && !screens.isEmpty();
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean isSingleScreen() {
        return screens == null || screens.size() == 1;
    }

    /**
     * Only groupId decides equality and hash; screens and the flag are ignored, so groups with the
     * same id collapse in sets.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || ScreenGroup.class != o.getClass()) {
            return false;
        }
        ScreenGroup that = (ScreenGroup) o;
        return this.groupId == that.groupId;
    }

    @Override
    public int hashCode() {
        return groupId;
    }
}
