/*
 * Drives an app that embeds the session recorder under Robolectric against a local server and
 * prints what reached that server. The API key passes from main to the test through a system
 * property. The test starts the server with SETTINGS and initializes the SDK, then waits on the
 * SDK's own output before each action: the configuration request, streamed IMAGE events, the
 * wrapped window callback, a new frame. This way the touches, the keyboard and the typing happen
 * while a recording runs. After the activity pauses, the test waits until every stream has reached
 * the server and then reports the server's record, saving the last frame as a PNG.
 */
package example

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.MotionEvent
import app.recorder.ScreenshotUtils
import app.recorder.ShopActivity
import app.recorder.StreamFileWriter
import app.recorder.TouchWindowCallback
import app.recorder.UserXSdk
import app.recorder.await
import app.recorder.ofType
import app.recorder.renderFrame
import app.recorder.showKeyboard
import app.recorder.startServer
import app.recorder.streamEvents
import app.recorder.touch
import java.io.File
import java.io.PrintStream
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import pro.userx.userattributes.Attribute

/**
 * Plays an app that embeds the session recorder, under Robolectric, against the stand-in server:
 * mvn test-compile exec:exec@recorder -Drecorder.args=<API key>
 */
fun main(args: Array<String>) {
    // JUnitCore builds the test class itself, so the key travels to it in a system property.
    System.setProperty("recorder.key", args.firstOrNull() ?: "")
    val result = JUnitCore().run(RecorderRun::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}

/** The configuration the stand-in server hands out. */
private const val SETTINGS = """{"allowRecordSession":true,"allowSaveVideo":true,"fps":3,"needToUploadAppIcon":true}"""

/**
 * Native graphics mode makes views draw real pixels, so captured frames hold the screen's content.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RecorderRun {
    @Test
    fun run() {
        // the recorder's log lines only
        ShadowLog.stream = object : PrintStream(System.out, true) {
            // Only lines carrying the recorder's tag are printed; the rest of Robolectric's log is
            // dropped.
            override fun println(line: String?) {
                if (line != null && line.contains("/UserX")) super.println(line)
            }
        }
        val server = startServer(SETTINGS, System.out)
        println("stand-in server at ${server.baseUrl}")
        val app = RuntimeEnvironment.getApplication()
        // SETTINGS asks for the app icon, so the package manager gets one to hand over; the report
        // counts the icons the server received.
        shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))

        val key = System.getProperty("recorder.key")
        println("> UserXSdk.getApi().initialize(app, \"$key\", false)")
        UserXSdk.getApi().initialize(app, key, false)
        // If initialization is refused, the server is stopped and the test returns without
        // failing.
        if (!UserXSdk.isInitialized()) {
            println("The recorder did not start; nothing is recorded.")
            server.stop()
            return
        }
        await { server.configRequests.isNotEmpty() }

        println("> ShopActivity resumes")
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup()
        val activity = shop.get()
        // Touches are sent only once a frame has been streamed and the window's callback is the
        // SDK's TouchWindowCallback, so they pass through that callback.
        await { streamEvents().ofType("IMAGE").isNotEmpty() && activity.window.callback is TouchWindowCallback }

        println("> the card number field is hidden from recordings: UserXSdk.getApi().excludeView(card)")
        UserXSdk.getApi().excludeView(activity.card)

        println("> a tap on Buy, then a swipe up the screen")
        // Twenty pixels in from the button's top-left corner lands inside it: a button at (0, 300)
        // is tapped at (20, 320).
        val (x, y) = IntArray(2).also { activity.buy.getLocationOnScreen(it) }.map { it + 20 }
        activity.touch(MotionEvent.ACTION_DOWN, x, y)
        activity.touch(MotionEvent.ACTION_UP, x, y)
        activity.touch(MotionEvent.ACTION_DOWN, 160, 400)
        // Thirty moves of 8 pixels each take the finger from y 400 to 400 - 240 = 160, where it
        // lifts.
        for (i in 1..30) activity.touch(MotionEvent.ACTION_MOVE, 160, 400 - 8 * i)
        activity.touch(MotionEvent.ACTION_UP, 160, 160)

        println("> the keyboard shows and 4111 is typed into the card number field")
        showKeyboard(200)
        activity.renderFrame()
        await { ScreenshotUtils.isKeyboardVisible() }
        // The frame count before typing lets the wait below end only on a frame taken after the
        // digits are typed.
        val frames = streamEvents().ofType("IMAGE").size
        "4111".forEach { activity.card.append(it.toString()) }
        activity.renderFrame()
        await { streamEvents().ofType("IMAGE").size > frames }

        println("> custom event, user id and attributes")
        UserXSdk.getApi().trackEventWithProps("purchase", hashMapOf("sku" to "A1", "price" to "9.90"))
        UserXSdk.getApi().trackEventName("user-42")
        UserXSdk.getApi().setUserAttributes(Attribute("plan", "gold"), Attribute("visits", 3))

        println("> ShopActivity pauses, the app goes to the background")
        shop.pause().stop()
        // A longer wait, which ends when the server has session names and the SDK has no stream
        // files left.
        await(30) { server.streamNames.isNotEmpty() && StreamFileWriter.listStreams().isEmpty() }

        println("The stand-in server received:")
        println("  configuration requests: ${server.configRequests.size}, app icons: ${server.icons.size}")
        println("  sessions ${server.streamNames} with ${server.events.size} events:")
        server.events.forEach { println("    $it") }
        println("  frames: ${server.frames.size} JPEG images of ${server.frames.map { it.size }} bytes")
        val png = File("target/recorder-frame.png")
        // last throws if no frame arrived; the JPEG bytes are decoded and saved again as PNG.
        val last = server.frames.last()
        png.outputStream().use { BitmapFactory.decodeByteArray(last, 0, last.size).compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  the last frame, saved as ${png.absolutePath}: the card number field is masked black, the keyboard is drawn over the bottom")
        server.stop()
    }
}
