// Stand-in for Flutter's BinaryMessenger (the engine is not rebuilt here): it carries method calls
// between the platform side and the Dart side by channel name, without a codec.
package io.flutter.plugin.common;

/**
 * Flutter's version sends ByteBuffer messages to BinaryMessageHandler handlers.
 */
public interface BinaryMessenger {
    /** Delivers a call to the other side of the channel. */
    void send(String channel, MethodCall call);

    /** Registers the handler for calls that arrive on the channel; null removes it. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);
}
