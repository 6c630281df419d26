/*
 * Test support for the recorder: a sample activity, a runner that gives each test method its own
 * sandbox, and helpers. The helpers start a local RecorderServer, initialize the SDK, pump the
 * main looper and read back what the recorder wrote to disk. Called before initialize, startServer
 * points the recorder's URLs at the server; initialize then waits until ApiConfig records a sync.
 * Tests drive activities with touch, renderFrame and showKeyboard, then inspect streamEvents and
 * frames.
 */
package app.recorder

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import java.io.DataInputStream
import java.io.File
import java.io.PrintStream
import java.time.Duration
import org.json.JSONObject
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import org.robolectric.shadows.FrameMetricsBuilder
import org.robolectric.shadows.ShadowDisplay
import recorder.server.RecorderServer

/** The host app's screen: a title, a button and an orange card number field. */
open class ShopActivity : Activity() {
    /**
     * Both views are lateinit and are set only in onCreate, so reading them before the activity is
     * created throws UninitializedPropertyAccessException.
     */
    lateinit var buy: Button
    lateinit var card: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = "Shop" })
            buy = Button(context).apply { text = "Buy" }
            addView(buy)
            card = EditText(context).apply { hint = "Card number"; setBackgroundColor(Color.rgb(255, 140, 0)) }
            addView(card)
        })
    }
}

/**
 * A second activity class with the same layout, for tests that need two distinct screens.
 */
class SettingsActivity : ShopActivity()

/**
 * Gives every test its own sandbox, that is its own copy of the recorder's static state: the
 * recorder initializes once per process, and each test plays one run of the app.
 */
class OwnProcessRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    override fun createClassLoaderConfig(method: FrameworkMethod): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
            .doNotAcquireClass("process." + method.declaringClass.name + "." + method.name).build()
}

/** The stand-in server with this configuration, and the recorder's base URLs pointed at it. */
fun startServer(settings: String, log: PrintStream? = null): RecorderServer {
    // RecorderServer is built from a File, so the settings go through a temp file. deleteOnExit
    // removes it when the JVM ends.
    val file = File.createTempFile("userx", ".json").apply { writeText(settings); deleteOnExit() }
    val server = RecorderServer(file, log)
    val url = server.start()
    // All three keys get the same URL, so every base URL leads to this one server. System
    // properties stay set for the rest of the JVM.
    for (key in listOf("userx.apiUrl", "userx.cloudUrl", "userx.consoleUrl")) System.setProperty(key, url)
    return server
}

/** Initializes the recorder on a device that has been up a minute, and waits for its configuration. */
fun initialize(key: String = "key-1", trigger: Boolean = false) {
    val app = RuntimeEnvironment.getApplication()
    // A plain ColorDrawable is registered as the app's icon, so the package manager has one to
    // return.
    shadowOf(app.packageManager).setApplicationIcon(app.packageName, ColorDrawable(Color.BLUE))
    // idleFor moves the looper clock forward without a real wait and runs every task that falls
    // due in that minute.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
    UserXSdk.getApi().initialize(app, key, trigger)
    // The wait ends once ApiConfig has stored a sync time above zero. After the default 10 seconds
    // of wall time it throws "timed out".
    await { ApiConfig.getLastSyncTime() > 0 }
}

/** Runs the main looper, letting time pass, until the condition holds. */
fun await(seconds: Int = 10, condition: () -> Boolean) {
    // The deadline is wall time, while each pass moves the looper clock 50 ms. With the 10 ms
    // sleep, a 10-second wait makes at most about 1000 passes, so up to roughly 50 s of looper
    // time.
    val end = System.nanoTime() + seconds * 1_000_000_000L
    while (!condition()) {
        check(System.nanoTime() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // The sleep gives background threads real time to run, since idling the looper does not
        // wait for them.
        Thread.sleep(10)
    }
}

/** The events of the streams on the device, oldest stream first. */
fun streamEvents(): List<JSONObject> =
    StreamFileWriter.listStreams().flatMap { stream ->
        File(StreamingService.getMetaFilePath(stream.streamName)).takeIf { it.exists() }
            ?.readLines()?.map { JSONObject(it) } ?: emptyList()
    }

/**
 * Filters on the type key; getString throws JSONException if an event has none.
 */
fun List<JSONObject>.ofType(type: String) = filter { it.getString("type") == type }

/** The frames of the streams on the device, in order; a frame still being written is left out. */
fun frames(): List<Bitmap> = StreamFileWriter.listStreams().flatMap { stream ->
    val file = File(StreamingService.getScreensFilePath(stream.streamName))
    // A stream with no screens file adds no frames rather than failing.
    if (!file.exists()) return@flatMap emptyList<Bitmap>()
    DataInputStream(file.inputStream()).use { input ->
        generateSequence {
            // Each record is an 8-byte long, a 4-byte length and then that many image bytes. The
            // sequence ends when fewer than 12 bytes are left, or when the length exceeds what
            // remains. For example, 40 bytes left after a header that says 60 stops the reading,
            // so a partly written last frame is skipped. The long is read and discarded.
            if (input.available() < 12) null else { input.readLong(); input.readInt().takeIf { it <= input.available() }?.let { ByteArray(it).also(input::readFully) } }
        }.map { BitmapFactory.decodeByteArray(it, 0, it.size) }.toList()
    }
}

/** A touch through the activity's window, as the platform delivers it. */
fun Activity.touch(action: Int, x: Int, y: Int) {
    val time = SystemClock.uptimeMillis()
    // The down time and event time share the current uptime, and metaState 0 means no modifier
    // keys. The event enters at the decor view, so x and y are window coordinates.
    window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x.toFloat(), y.toFloat(), 0))
}

/** The platform's notice that the activity's window rendered a frame. */
fun Activity.renderFrame() = shadowOf(window).reportOnFrameMetricsAvailable(FrameMetricsBuilder().build())

/** A keyboard of this height shows: Robolectric reports the display as the window's visible frame, so it shrinks. */
fun showKeyboard(height: Int) = shadowOf(ShadowDisplay.getDefaultDisplay()).run { setHeight(ShadowDisplay.getDefaultDisplay().height - height) }
