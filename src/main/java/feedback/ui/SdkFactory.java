package feedback.ui;

import xyz.sdk.core.SdkBuilder;

public final class SdkFactory {
  /**
   * Returns a fresh SdkBuilder on every call; nothing is shared between calls.
   */
  public static SdkBuilder create() {
    return new SdkBuilder();
  }
}
