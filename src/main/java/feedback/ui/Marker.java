/*
 * Empty interface; implementing it adds no methods or behavior.
 */
package feedback.ui;

public interface Marker {
}
