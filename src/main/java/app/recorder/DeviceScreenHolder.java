/*
 * Holds one recorded screen: its identifier, title, class name, type and the system tick it was
 * captured at, plus an optional screen shown behind it. A constructor fixes all descriptive
 * fields. Only the manual and replaceWithPrevious flags can change later, and both start false.
 */
package app.recorder;

import pro.userx.server.model.request.DeviceScreenType;

public class DeviceScreenHolder {
    private String identifier;
    private String title;
    private String className;
    private DeviceScreenType type;
    private DeviceScreenHolder backgroundScreen;
    private long systemTick;
    private boolean replaceWithPrevious = false;
    private boolean manual = false;

    /**
     * Leaves backgroundScreen null. Use the six-argument constructor for a screen layered over
     * another.
     */
    public DeviceScreenHolder(String identifier, String title, String className, DeviceScreenType type, long systemTick) {
        this.identifier = identifier;
        this.title = title;
        this.className = className;
        this.type = type;
        this.systemTick = systemTick;
    }

    public DeviceScreenHolder(String identifier, String title, String className, DeviceScreenType type, DeviceScreenHolder backgroundScreen, long systemTick) {
        this.identifier = identifier;
        this.title = title;
        this.className = className;
        this.type = type;
        this.backgroundScreen = backgroundScreen;
        this.systemTick = systemTick;
    }

    public DeviceScreenHolder getBackgroundScreen() {
        return backgroundScreen;
    }

    public void setManual(boolean manual) {
        this.manual = manual;
    }

    public String getClassName() {
        return className;
    }

    public void setReplaceWithPrevious(boolean replaceWithPrevious) {
        this.replaceWithPrevious = replaceWithPrevious;
    }

    public String getIdentifier() {
        return identifier;
    }

    public long getSystemTick() {
        return systemTick;
    }

    public String getTitle() {
        return title;
    }

    public DeviceScreenType getType() {
        return type;
    }

    public boolean isManual() {
        return manual;
    }

    @Override
    public String toString() {
        // A non-null backgroundScreen is printed through its own toString, so a chain of layered
        // screens appears nested inside the output.
        return "DeviceScreenHolder{" +
                "identifier='" + identifier + '\'' +
                ", title='" + title + '\'' +
                ", className='" + className + '\'' +
                ", type=" + type +
                ", backgroundScreen=" + backgroundScreen +
                ", systemTick=" + systemTick +
                ", replaceWithPrevious=" + replaceWithPrevious +
                ", manual=" + manual +
                '}';
    }
}
