/*
 * Runs the Flutter app's MainActivity under Robolectric and plays the Dart end of its ux_feedback
 * method channel, following a script of channel calls and user actions. main moves the leading
 * --server and --app-id options into system properties and passes the rest on as the script. The
 * test reads these properties back, may start the survey server, and seeds the gallery. It sets
 * the SDK up between the activity's create and start. Each script step is then either dispatched
 * to the app or played on the screen, after which the main looper is drained and, when a server
 * runs, given time for the background answers.
 */
package example

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import java.io.File
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import feedback.Screen
import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.garsavik.android.MainActivity
import ixrenia.IxreNiaInitializer
import java.nio.file.Paths
import java.time.Duration
import kotlin.system.exitProcess
import org.robolectric.RuntimeEnvironment
import survey.SurveyServer

/**
 * Starts the app as Android does (MainActivity under Robolectric) and plays the Dart side of the
 * "ux_feedback" channel: each call of the script is sent to the app, and every reply and every call
 * that the app sends back to Dart is printed.
 *
 * Script: method names, each optionally followed by its arguments as a JSON object, e.g.
 * `setup sendEvent {"event":"purchase","attributes":[{"name":"sum","value":12}]} stopCampaign`.
 * Options before the script: `--server <campaigns file>` runs the stand-in survey server with those
 * campaigns, and `--app-id <id>` then sets the survey SDK up through IxreNiaInitializer with that app
 * id and the server's URL once MainActivity is created, before it starts.
 * Besides the channel's methods the script can act as a user on what the screen shows:
 * `tap <text>` taps the view showing that text (or with that id name, e.g. `tap close_layout`; a
 * label over a slider touches the slider there), `type <text>` types into the first empty text
 * input, `png <file>` saves the screen as a PNG. Texts with spaces are quoted: `tap "Very good"`;
 * `tap 4#2` taps the second view showing "4".
 */
object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        var script = args.joinToString(" ").trim()
        while (true) {
            // Options are taken only from the very start, one per pass: --server c.json --app-id 7
            // setup leaves start.server c.json, start.app-id 7 and the script setup.
            val option = Regex("^--(server|app-id)\\s+(\\S+)\\s*").find(script) ?: break
            System.setProperty("start." + option.groupValues[1], option.groupValues[2])
            // The match includes the whitespace after the value, so the cut leaves the next option
            // or the script at the front.
            script = script.substring(option.range.last + 1)
        }
        System.setProperty("start.script", script)
        val result = JUnitCore.runClasses(App::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    class App {
        @Test
        fun run() {
            ShadowLog.stream = System.out
            // Robolectric sets up its graphics on first use, which takes a second; a throwaway activity takes
            // that cost, so the survey SDK's first answers do not overtake the app's start.
            Robolectric.buildActivity(Activity::class.java).setup().destroy()
            // Without --server no server runs, and the timed wait after each step is skipped.
            val server = System.getProperty("start.server")?.let { SurveyServer.start(Paths.get(it)) }
            server?.let { println("survey server at ${it.url()}") }
            Gallery.seed(Color.RED, Color.rgb(0, 160, 0), Color.BLUE)
            // Only create runs here, so the SDK can be set up once the activity exists but before
            // it starts.
            val controller = Robolectric.buildActivity(MainActivity::class.java).create()
            System.getProperty("start.app-id")?.let {
                // Only against the stand-in: the SDK's own server is a real internet host.
                IxreNiaInitializer.initialize(RuntimeEnvironment.getApplication(), it, checkNotNull(server) { "--app-id needs --server" }.url())
            }
            val activity = controller.start().postCreate(null).resume().visible().get()
            println("MainActivity started")
            val dart = activity.flutterEngine.dartExecutor
            // Calls from the app to Dart are only printed; Dart-side handlers are never kept, so
            // nothing answers those calls.
            dart.setDartSide(object : BinaryMessenger {
                override fun send(channel: String, call: MethodCall) =
                    println("app -> dart on $channel: ${call.method} ${call.arguments}")

                override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {}
            })
            val script = JSONTokener(System.getProperty("start.script", ""))
            while (script.more()) {
                val method = StringBuilder()
                var c = script.nextClean()
                // A method name runs until whitespace, an opening brace, or the end of input,
                // which JSONTokener reports as the zero char.
                while (c != 0.toChar() && c != '{' && !c.isWhitespace()) {
                    method.append(c)
                    c = script.next()
                }
                // An empty name ends the script, as at its end or at a brace with no method before
                // it.
                if (method.isEmpty()) break
                if (c.isWhitespace()) c = script.nextClean()
                // The char just read is pushed back, so that the argument parser or the next name
                // reads it again; at the end there is nothing to push back.
                if (c != 0.toChar()) script.back()
                if (method.toString() in setOf("tap", "type", "png")) {
                    val text = word(script)
                    println("user: $method $text")
                    when (method.toString()) {
                        "tap" -> Screen.tap(text)
                        "type" -> Screen.type(text)
                        else -> png(text)
                    }
                } else {
                    // A brace right after the name starts the arguments: sendEvent
                    // {"event":"purchase"} sends a map with event purchase; without a brace the
                    // call has null arguments.
                    val arguments = if (c == '{') plain(script.nextValue()) else null
                    println("dart -> app: $method $arguments")
                    dart.dispatch("ux_feedback", MethodCall(method.toString(), arguments), Reply(method.toString()))
                }
                // Idling runs whatever the step posted to the main thread before the next step
                // begins.
                shadowOf(Looper.getMainLooper()).idle()
                // The SDK talks to the server in the background: its answers come within the next seconds.
                val end = System.currentTimeMillis() + 2500
                // Roughly 50 rounds: each sleeps 50 ms of real time for the background threads and
                // moves the looper's clock 50 ms to run what they posted.
                while (server != null && System.currentTimeMillis() < end) {
                    Thread.sleep(50)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                }
            }
            server?.close()
        }

        /** The next word of the script, or the next quoted text. */
        private fun word(script: JSONTokener): String {
            var c = script.nextClean()
            // Quoted text is read up to its closing quote, so tap "Very good" keeps the space.
            if (c == '"') return script.nextString('"')
            val word = StringBuilder()
            // The whitespace that ends a bare word is consumed along with it.
            while (c != 0.toChar() && !c.isWhitespace()) {
                word.append(c)
                c = script.next()
            }
            return word.toString()
        }

        /** Draws every window shown, each at its place on the screen, into a PNG. */
        private fun png(file: String) {
            val screen = Screen.windows()
            // The picture is as wide as the widest window and as tall as the tallest; with no
            // window shown, maxOf throws NoSuchElementException.
            val width = screen.maxOf { it.width }
            val height = screen.maxOf { it.height }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            for (window in screen) {
                val at = IntArray(2).also { window.getLocationOnScreen(it) }
                // save and restore undo each translation, so every window is drawn at its own
                // screen position rather than offset by the one before.
                canvas.save()
                canvas.translate(at[0].toFloat(), at[1].toFloat())
                window.draw(canvas)
                canvas.restore()
            }
            File(file).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("saved $file (${width}x$height)")
        }

        /** JSON as Flutter's codec hands it over: maps, lists, Integer, Double, String, Boolean. */
        private fun plain(value: Any?): Any? = when (value) {
            is JSONObject -> value.keys().asSequence().associateWith { plain(value.get(it)) }.toMutableMap()
            is JSONArray -> (0 until value.length()).map { plain(value.get(it)) }.toMutableList()
            // JSONObject.NULL becomes null and Long becomes Int, leaving only the types listed
            // above.
            JSONObject.NULL -> null
            is Long -> value.toInt()
            else -> value
        }
    }

    /**
     * Prints each of the three outcomes a call can have, tagged with the method's name.
     */
    class Reply(private val method: String) : MethodChannel.Result {
        override fun success(result: Any?) = println("reply to $method: success $result")

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
            println("reply to $method: error $errorCode $errorMessage")

        override fun notImplemented() = println("reply to $method: notImplemented")
    }
}
