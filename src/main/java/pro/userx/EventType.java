/*
 * Tag stored in each RecordingSession; TOUCH is its only value.
 */
package pro.userx;

/**
 * Kind of a queued recording item; touches are the only kind the SDK queues.
 */
public enum EventType {
    TOUCH
}
