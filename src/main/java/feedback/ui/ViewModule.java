/*
 * Empty marker class with no fields or methods.
 */
package feedback.ui;

public final class ViewModule {
}
