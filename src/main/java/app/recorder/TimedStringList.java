/*
 * Pairs a list of strings with a running millisecond total. The list is kept by reference, so
 * addItem changes the caller's list and needs that list to be mutable.
 */
package app.recorder;

import java.util.List;

public class TimedStringList {
    private List<String> items;
    private long accumulated;

    public TimedStringList(List<String> items, long accumulated) {
        this.items = items;
        this.accumulated = accumulated;
    }

    public List<String> getItems() {
        return this.items;
    }

    public void addTime(long ms) {
        accumulated += ms;
    }

    public void addItem(String item) {
        this.items.add(item);
    }

    public long getTime() {
        return accumulated;
    }
}
