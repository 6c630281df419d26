/*
 * Mutable string-to-string parameter map, empty when created.
 */
package feedback.ui;

import java.util.HashMap;

public final class ParamsHolder {
  public final HashMap<String, String> params = new HashMap<>();
}
