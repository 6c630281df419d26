/*
 * Stateless module passed to the theme, tracker and SDK factories.
 */
package feedback.ui;

public final class ConfigModule {
}
