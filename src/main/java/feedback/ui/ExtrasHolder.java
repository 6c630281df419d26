/*
 * Supplies an empty parameter map through ParamsProvider, and that map cannot be changed.
 */
package feedback.ui;

import java.util.Map;

public final class ExtrasHolder implements ParamsProvider {
    public final Map<String, Object> extras = kotlin.collections.MapsKt.emptyMap();

    @Override
    public final Map<String, Object> getParams() {
        return this.extras;
    }
}
