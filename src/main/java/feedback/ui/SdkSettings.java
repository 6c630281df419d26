/*
 * Read access to SDK configuration such as the endpoint, popup and slide-in appearance, and retry
 * and timeout limits; only the start delay is also writable.
 */
package feedback.ui;

public interface SdkSettings {
  String getApiUrlDedicated();

  int getSlideInOpacity();

  int getPopupBlur();

  boolean isDebugEnabled();

  boolean isFieldsEventEnabled();

  ColorValue getSlideInColor();

  int getTargetPlatformCode();

  int getPopupOpacity();

  ColorValue getPopupColor();

  boolean isSlideInBlocked();

  int getStartDelay();

  void setStartDelay(int delay);

  String getTargetPlatformVersion();

  int getSlideInBlur();

  int getRetryTimeout();

  int getRetryCount();

  int getSocketTimeout();

  boolean isBlurEnabled();
}
