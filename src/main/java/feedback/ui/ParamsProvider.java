/*
 * Single-method interface that supplies a map of named values.
 */
package feedback.ui;

import java.util.Map;

public interface ParamsProvider {
    Map<String, Object> getParams();
}
