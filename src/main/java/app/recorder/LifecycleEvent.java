/*
 * Names the two lifecycle transitions, resume and pause, as enum constants.
 */
package app.recorder;

public enum LifecycleEvent {
    RESUME,
    PAUSE;
}
