/*
 * A static creation point for LastStartDelegate, with no module and no state.
 */
package feedback.ui;

import xyz.sdk.core.LastStartDelegate;

public final class LastStartDelegateFactory {
  /**
   * Returns a fresh LastStartDelegate on every call; nothing is shared between calls.
   */
  public static LastStartDelegate create() {
    return new LastStartDelegate();
  }
}
