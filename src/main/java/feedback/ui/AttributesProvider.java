/*
 * Adapts UxFbAttributes to ParamsProvider: each getParams call returns the values map read from
 * the wrapped attributes object.
 */
package feedback.ui;

import java.util.Map;

import ru.ixrenia.pub.sdk.UxFbAttributes;

public final class AttributesProvider implements ParamsProvider {
  public final UxFbAttributes attributes;

  public AttributesProvider(UxFbAttributes attributes) {
    this.attributes = attributes;
  }

  @Override
  public Map<String, Object> getParams() {
    return attributes.getValuesMap$ixrenia_sdk_ixreniaRelease();
  }
}
