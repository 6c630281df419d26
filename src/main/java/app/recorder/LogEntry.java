/*
 * Value type built from a time, tag and message through its only constructor.
 */
package app.recorder;

public class LogEntry {

    public LogEntry(long time, String tag, String message) {
    }
}
