/*
 * Drives the app's plug-in from the Dart end of the "ux_feedback" channel. call() hands a
 * MethodCall to the engine's DartExecutor, whose dispatch runs the registered handler, and turns
 * the reply given before dispatch returns into a string. Calls the app sends towards Dart arrive
 * through setDartSide in a locked list, which sentToDart filters by method. Build one only after
 * the activity's onCreate, since the executor is read from its engine here.
 */
package ixrenia

import io.flutter.embedding.android.FlutterActivity
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/** Plays the Dart side of the plug-in's channel on a FlutterActivity. */
class Dart(activity: FlutterActivity) {
    private val executor = activity.flutterEngine.dartExecutor

    /** The calls that the app sent to Dart; the SDK sends some from its own threads. */
    private val received = mutableListOf<MethodCall>()

    init {
        executor.setDartSide(object : BinaryMessenger {
            override fun send(channel: String, call: MethodCall) {
                synchronized(received) { received.add(call) }
            }

            override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {}
        })
    }

    /** Sends a call to the app and gives its reply: "success <result>", "error <code> <message>" or "notImplemented". */
    fun call(method: String, arguments: Any? = null): String {
        // Stays "none" when the handler answers only after dispatch has returned, for example from
        // another thread.
        var reply = "none"
        executor.dispatch("ux_feedback", MethodCall(method, arguments), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success $result" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = "error $errorCode $errorMessage" }
            override fun notImplemented() { reply = "notImplemented" }
        })
        return reply
    }

    /** The arguments of each call of [method] that the app sent to Dart. */
    fun sentToDart(method: String): List<Any?> = synchronized(received) { received.filter { it.method == method }.map { it.arguments } }
}
