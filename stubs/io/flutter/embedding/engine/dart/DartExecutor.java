// Stand-in for Flutter's DartExecutor: the engine's messenger. No Dart runs here; whoever plays the
// Dart side calls dispatch() and listens for the calls sent to it with setDartSide().
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

public class DartExecutor implements BinaryMessenger {
    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private BinaryMessenger dartSide;

    @Override
    public void send(String channel, MethodCall call) {
        if (dartSide != null) {
            dartSide.send(channel, call);
        }
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public void setDartSide(BinaryMessenger dartSide) {
        this.dartSide = dartSide;
    }

    /** A call from Dart; a channel without a handler answers notImplemented, as in Flutter. */
    public void dispatch(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            result.notImplemented();
        } else {
            // The handler runs before dispatch returns, on the caller's thread, where Flutter
            // delivers on the platform thread; Dart.call depends on this.
            handler.onMethodCall(call, result);
        }
    }
}
