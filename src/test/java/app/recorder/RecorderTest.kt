/*
 * Robolectric tests that run the recorder SDK against a local recorder server and check what it
 * records. Each test starts the server with a JSON configuration and initializes the SDK. It then
 * drives activities, touches, keys, broadcasts, screenshots or API calls, and checks the events in
 * the local stream, the files it writes or what the server received. The classes at the top are
 * fixtures: a drawer activity holding a fragment, a media-store provider with one screenshot row,
 * a web view that answers the recorder's selector script with one fixed field, and a surface that
 * paints itself green. Every test must assign server, because stopServers stops it after each test
 * and clears the sync-host property that one test sets.
 */
package app.recorder

import android.app.Dialog
import android.content.ComponentCallbacks2
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import org.json.JSONTokener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.util.ReflectionHelpers
import pro.userx.server.model.request.ThirdPartyId
import pro.userx.userattributes.Attribute
import recorder.server.RecorderServer
import recorder.server.SntpServer

/**
 * An empty fragment; framesReportTheShownFragmentAndAnOpenDrawer expects its class name in a
 * SCREEN event of type FRAGMENT.
 */
class MenuFragment : Fragment()

/** A fragment in the content of a drawer layout. */
class MenuActivity : FragmentActivity() {
    /**
     * Public so that the drawer test can open it after setup; it is set in onCreate, so reading it
     * earlier throws.
     */
    lateinit var drawer: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first child is the content frame with id 7, which receives the fragment. The second
        // has START gravity, which makes it the drawer: 300 px wide, and -1 is MATCH_PARENT
        // height.
        drawer = DrawerLayout(this).apply {
            addView(FrameLayout(context).apply { id = 7 })
            addView(TextView(context).apply { text = "Menu" }, DrawerLayout.LayoutParams(300, -1, Gravity.START))
        }
        setContentView(drawer)
        // commitNow attaches the fragment before onCreate returns, so the fragment is already
        // shown when the activity resumes.
        supportFragmentManager.beginTransaction().add(7, MenuFragment()).commitNow()
    }
}

/** The media store, holding one screenshot. */
class MediaStoreProvider : ContentProvider() {
    /**
     * Ignores the uri, selection and order and always returns the same single row. MatrixCursor
     * requires the row length to match its column count, so the caller's projection must name
     * three columns. The id 42 is the one whose change the crash test notifies.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection).apply { addRow(arrayOf(42, "Screenshot_1.png", "/sdcard/Pictures/Screenshots/Screenshot_1.png")) }
    /**
     * Returning true reports the provider as loaded; writes are not supported: insert gives no
     * uri, and delete and update report zero rows.
     */
    override fun onCreate() = true
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/**
 * A web page whose one input field lies at (10, 20), 100 x 30 CSS px; it runs the recorder's script, reading its
 * selectors' string literal as a script engine does: a script that doesn't parse runs nothing.
 */
class PageView(context: Context) : WebView(context) {
    /**
     * Set only through addJavascriptInterface; evaluateJavascript before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bridge: WebViewMasker.JsBridge

    /**
     * Keeps the recorder's bridge whatever name it is given; any object other than a
     * WebViewMasker.JsBridge fails the cast with ClassCastException.
     */
    override fun addJavascriptInterface(bridge: Any, name: String) {
        this.bridge = bridge as WebViewMasker.JsBridge
    }

    /**
     * Does not run the script and never calls resultCallback; it answers through the bridge,
     * synchronously, on the caller's thread.
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        // Reads one JSON value right after the first "querySelectorAll(" and requires the next
        // non-blank character to be ')'. If the value is not followed by ')', nothing is reported.
        // For example, 'input[type=\'tel\']') parses to input[type='tel'], while an unescaped
        // inner quote ends the literal early and the check for ')' fails.
        val selectors = JSONTokener(script.substringAfter("querySelectorAll(")).run { nextValue().toString().takeIf { nextClean() == ')' } } ?: return
        // Splits the selectors on commas without trimming. If any piece starts with "input", it
        // reports the one field rectangle, written as the same JSON-style object the page script
        // would pass. Otherwise it reports an empty array, which tells the recorder there is
        // nothing to hide.
        bridge.hideViews(if (selectors.split(",").any { it.startsWith("input") }) arrayOf("{'rectLeft':10,'rectTop':20,'rectWidth':100,'rectHeight':30}") else arrayOf())
    }

    // Robolectric's web view keeps no size of its own
    override fun onMeasure(width: Int, height: Int) = setMeasuredDimension(MeasureSpec.getSize(width), MeasureSpec.getSize(height))

    /**
     * Writes the four bounds straight into View's fields by reflection, so that location lookups
     * and the masker see where the parent placed the page. It reports true every time.
     */
    override fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean {
        mapOf("mLeft" to left, "mTop" to top, "mRight" to right, "mBottom" to bottom).forEach { (field, value) -> ReflectionHelpers.setField(View::class.java, this, field, value) }
        return true
    }
}

/**
 * A surface showing a green picture, as a video would; its window draws it too. Robolectric copies a surface shifted by
 * its place in its parent, so it is put at its parent's origin.
 */
class VideoView(context: Context) : SurfaceView(context) {
    /**
     * SurfaceView is created with willNotDraw set, so without this line draw would never run and
     * the window would show no green.
     */
    init { setWillNotDraw(false) }
    /**
     * Fills the whole canvas, so every pixel of the surface's area in its window is green.
     */
    override fun draw(canvas: Canvas) = canvas.drawColor(Color.GREEN)
}

/**
 * Each test starts its own server and, apart from the manual-mode tests, calls initialize; most
 * then wait with await, because the recorder writes events and uploads on its own threads.
 */
@RunWith(OwnProcessRunner::class)
class RecorderTest {
    /**
     * Assigned first in every test; if a test fails before assigning it, stopServers throws.
     */
    private lateinit var server: RecorderServer

    @After
    fun stopServers() {
        server.stop()
        // Only crashesSystemEventsNetworkTimeAndConsoleLinks sets this property; clearing it keeps
        // later tests on the default sync host.
        System.clearProperty("userx.syncHost")
    }

    @Test
    fun initializeFetchesAndAppliesTheServerConfiguration() {
        // fps 5, video saving and recording allowed, trigger mode off: the assertions below check
        // each of these as ApiConfig reports it.
        server = startServer("""{"allowRecordSession":true,"allowSaveVideo":true,"fps":5,"allowTriggerMode":false}""")
        initialize("key-19")
        // single() also asserts that initialize sent exactly one configuration request.
        val request = server.configRequests.single()
        assertEquals("key-19", request.getString("apiKey"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, request.getString("appPackage"))
        assertTrue(UserXSdk.isInitialized())
        assertEquals(5L, ApiConfig.getFps())
        assertTrue(ApiConfig.isSaveVideoAllowed() && ApiConfig.isRecordingAllowed() && !ApiConfig.isTriggerModeAllowed())
        assertTrue(UserXSdk.getApi().isRecording())

        // A second initialize with the same key only logs and sends no second configuration
        // request, as the count below shows.
        UserXSdk.getApi().initialize(RuntimeEnvironment.getApplication(), "key-19", false)
        assertTrue(ShadowLog.getLogsForTag("UserX").any { it.msg == "UserX already initialized" })
        assertEquals(1, server.configRequests.size)
    }

    @Test
    fun activitiesAndScreensAreTracked() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        // Registered before SettingsActivity starts; as the assertions show, it keeps that
        // activity out of SCREEN events but not out of ACTIVITY events.
        UserXSdk.getApi().ignoreActivities(SettingsActivity::class.java)
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup()
        UserXSdk.getApi().setScreenName("Checkout")
        shop.pause().stop()
        Robolectric.buildActivity(SettingsActivity::class.java).setup().pause().stop()

        val events = streamEvents()
        val activity = events.ofType("ACTIVITY")
        // Four ACTIVITY events for two activities: Shop resumes and pauses, then Settings does,
        // even though Settings is ignored.
        assertEquals(listOf("RESUME", "PAUSE", "RESUME", "PAUSE"), activity.map { it.getString("event") })
        // The first ACTIVITY event carries the session's activity id, the same one ActivityService
        // returns.
        assertEquals(ActivityService.getActivityId(), activity[0].getString("activityId"))
        // The automatic screen is named after the activity class with manual false; setScreenName
        // adds a manual one.
        assertEquals(listOf("ShopActivity/ACTIVITY/false", "Checkout/ACTIVITY/true"),
            events.ofType("SCREEN").map { it.getString("className") + "/" + it.getString("screenType") + "/" + it.getBoolean("manual") })
    }

    @Test
    fun touchesKeysAndKeyboardTapsAreRecorded() {
        server = startServer("""{"allowRecordSession":true,"allowSaveVideo":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        // Touches sent before the recorder has replaced the window callback would never reach it.
        await { shop.window.callback is TouchWindowCallback }
        // A point 10 px right of and below the button's top-left corner, in screen coordinates;
        // the recorded tap must carry exactly this point.
        val (x, y) = IntArray(2).also { shop.buy.getLocationOnScreen(it) }.map { it + 10 }
        shop.touch(MotionEvent.ACTION_DOWN, x, y)
        shop.touch(MotionEvent.ACTION_UP, x, y)
        shop.touch(MotionEvent.ACTION_DOWN, x, y)
        // The second press is held for 600 ms of main-looper time, which the recorder reports as
        // LONG_TAP rather than TAP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        shop.touch(MotionEvent.ACTION_UP, x, y)
        shop.touch(MotionEvent.ACTION_DOWN, 10, 300)
        // 60 moves of 5 px take x from 15 to 310 along y 300, so the swipe's path is the DOWN, the
        // 60 moves and the UP.
        for (i in 1..60) shop.touch(MotionEvent.ACTION_MOVE, 10 + 5 * i, 300)
        shop.touch(MotionEvent.ACTION_UP, 310, 300)
        // Only a key-up is sent; it yields a KEY_PRESSED system event whose key property is
        // VOLUME_DOWN.
        shop.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN))
        showKeyboard(200)
        shop.renderFrame()
        await { ScreenshotUtils.isKeyboardVisible() }
        // With the keyboard visible, typing into the card field is recorded as a TAP on "Keyboard"
        // with an empty title.
        shop.card.setText("4111")

        // Four touches: the tap, the long tap, the swipe and the keyboard tap. Waiting is needed
        // because they are saved on another thread.
        await { streamEvents().ofType("TOUCH").size == 4 }
        val touches = streamEvents().ofType("TOUCH")
        assertEquals(listOf("TAP Button Buy", "LONG_TAP Button Buy", "SWIPE null null", "TAP Keyboard "),
            touches.map { it.getString("gestureType") + " " + it.optString("viewClass", "null") + " " + it.optString("viewTitle", "null") })
        assertEquals(listOf(x, y), touches[0].getJSONArray("points").getJSONArray(0).let { listOf(it.getInt(0), it.getInt(1)) })
        val swipe = touches[2].getJSONArray("points")
        // The swipe's 62 raw positions come out as 41 points: point 0 keeps the DOWN x of 10 and
        // point 40 the UP x of 310.
        assertEquals(listOf(41, 10, 310), listOf(swipe.length(), swipe.getJSONArray(0).getInt(0), swipe.getJSONArray(40).getInt(0)))
        assertEquals("VOLUME_DOWN", streamEvents().ofType("SYSTEM_EVENT").single { it.getString("name") == "KEY_PRESSED" }
            .getJSONObject("properties").getString("key"))
    }

    @Test
    fun gesturesAreToldApartByPathLengthAndStrippedWhileTrackingIsOff() {
        server = startServer("""{"allowRecordSession":true,"allowSaveVideo":true}""")
        initialize()
        val api = UserXSdk.getApi()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        await { shop.window.callback is TouchWindowCallback }
        // One finger along y 400: DOWN at the first x, a MOVE to every later x, then UP at the
        // last x.
        fun stroke(vararg xs: Int) {
            shop.touch(MotionEvent.ACTION_DOWN, xs[0], 400)
            xs.drop(1).forEach { shop.touch(MotionEvent.ACTION_MOVE, it, 400) }
            shop.touch(MotionEvent.ACTION_UP, xs.last(), 400)
        }
        // 14 px of travel (10 to 24) is recorded as a TAP with one point. The next stroke travels
        // 16 px (10 to 26) and becomes a SWIPE of four points, so the boundary lies between these
        // two lengths.
        stroke(10, 17, 24)
        stroke(10, 16, 21, 26)
        // A popup list with one "Share" row; it opens its own window, which the recorder must find
        // and listen to.
        val menu = ListPopupWindow(shop).apply {
            anchorView = shop.buy
            setAdapter(ArrayAdapter(shop, android.R.layout.simple_list_item_1, listOf("Share")))
            show()
        }
        val list = menu.listView!!
        // the recorder finds the popup and listens to its list
        await { ReflectionHelpers.getField<Any?>(list, "mListenerInfo")?.let { ReflectionHelpers.getField<Any?>(it, "mOnTouchListener") } != null }
        // A point 5 px inside the first row, in screen coordinates; the recorded tap must keep
        // these coordinates.
        val (x, y) = IntArray(2).also { list.getChildAt(0).getLocationOnScreen(it) }.map { it + 5 }
        val (left, top) = IntArray(2).also { list.rootView.getLocationOnScreen(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The offset turns screen coordinates into the popup window's own coordinates, as the
            // window would deliver them; the recorder still reports the screen point, as asserted
            // below.
            list.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x.toFloat(), y.toFloat(), 0).apply { offsetLocation(-left.toFloat(), -top.toFloat()) })
        }
        // touches are stripped as they are saved, so tracking goes off once these three are
        await { streamEvents().ofType("TOUCH").size == 3 }
        // With analytics and recording off, touches are still recorded, but without points or view
        // titles, and key presses are not recorded at all.
        api.setAnalyticsEnabled(false)
        api.setRecordingEnabled(false)
        // A press and release at one spot with no travel, so a TAP, which is saved without points.
        stroke(100, 100)
        shop.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        showKeyboard(200)
        shop.renderFrame()
        await { ScreenshotUtils.isKeyboardVisible() }
        // Each of these two edits is one keyboard TAP; they are touches 4 and 5, keeping viewClass
        // but no viewTitle.
        shop.card.setText("4")
        shop.card.setText("41")

        await { streamEvents().ofType("TOUCH").size == 6 }
        val touches = streamEvents().ofType("TOUCH")
        // Touches 0 to 2 keep their paths: the short stroke, the 16 px swipe and the popup tap.
        // Touches 3 to 5, made after tracking went off, have none.
        assertEquals(listOf("TAP 1", "SWIPE 4", "TAP 1", "TAP 0", "TAP 0", "TAP 0"),
            touches.map { it.getString("gestureType") + " " + (it.optJSONArray("points")?.length() ?: 0) })
        // The popup tap is named after its row text, and its point is the screen point, not the
        // window-local one that was dispatched.
        assertEquals("Share $x $y", touches[2].getString("viewTitle") + " " + touches[2].getJSONArray("points").getJSONArray(0).let { "${it.getInt(0)} ${it.getInt(1)}" })
        assertEquals(listOf("Keyboard", "Keyboard"), touches.drop(4).map { it.getString("viewClass") })
        assertTrue(touches.drop(3).none { it.has("viewTitle") })
        // No KEY_PRESSED at all, because the only key press in this test came after tracking went
        // off.
        assertTrue(streamEvents().none { it.optString("name") == "KEY_PRESSED" })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun framesComeAtTheConfiguredRateWithHiddenViewsMaskedUntilStorageRunsOut() {
        server = startServer("""{"allowRecordSession":true,"allowSaveVideo":true,"fps":5}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        // The card is excluded, so frames must show it covered in black.
        UserXSdk.getApi().excludeView(shop.card)
        var step = 0
        // Changes the button's text, redraws and returns the number of stored frames, so each call
        // gives the recorder a new picture to capture.
        val changing = { shop.buy.text = "Buy ${++step}"; shop.renderFrame(); frames().size }
        await(20) { changing() >= 3 }

        val times = streamEvents().ofType("IMAGE").map { it.getLong("time") }
        // At fps 5 frames are due every 1000 / 5 = 200 ms, so consecutive IMAGE timestamps are
        // more than 200 ms apart.
        assertTrue(times.zipWithNext().all { (a, b) -> b - a > 200 })
        val frame = frames().last()
        // Frames may be smaller than the window; this ratio maps window pixels to frame pixels.
        val scale = frame.width.toFloat() / shop.window.decorView.width
        // Samples the frame at the centre of the card, converted from window coordinates to frame
        // coordinates.
        val card = IntArray(2).also { shop.card.getLocationInWindow(it) }
            .let { (x, y) -> frame.getPixel(((x + shop.card.width / 2) * scale).toInt(), ((y + shop.card.height / 2) * scale).toInt()) }
        // Red and green both under 40 means the excluded card is covered by the dark mask.
        assertTrue(Color.red(card) < 40 && Color.green(card) < 40)
        // A pixel 5 px above the frame's bottom edge keeps a strong red channel, so the mask does
        // not cover the whole frame.
        assertTrue(Color.red(frame.getPixel(frame.width / 2, frame.height - 5)) > 150)

        // Frames stop being stored once the recorder reports SKIP_SCREEN_CAPTURE.
        UserXSdk.getApi().setSampleRate(1)
        // frames are taken on the recorder's thread: one under way when the cap comes is still written, none begun after it
        val capped = SystemClock.elapsedRealtime()
        await { changing(); streamEvents().ofType("SYSTEM_EVENT").any { it.getString("name") == "SKIP_SCREEN_CAPTURE" } }
        // Every IMAGE event up to the cap has a frame stored, and no later one does.
        assertEquals(streamEvents().ofType("IMAGE").count { it.getLong("time") <= capped }, frames().size)
    }

    @Test
    fun crashesSystemEventsNetworkTimeAndConsoleLinks() {
        // The SNTP server answers with a clock 3 600 000 ms ahead; the recorder's TIME_INFO must
        // show that offset.
        val sntp = SntpServer(3_600_000)
        // start returns the host that the recorder reads from this property; stopServers clears
        // it.
        System.setProperty("userx.syncHost", sntp.start())
        server = startServer("""{"allowRecordSession":true}""")
        // Registered under the media store's authority, so that when the recorder looks up the
        // changed image it finds the one screenshot row.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        initialize()
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(ShopActivity::class.java).setup()
        // Level 40 of scale 50 is reported as 40 * 100 / 50 = 80; the intent carries no status
        // extra, and the state is reported as UNKNOWN.
        app.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40).putExtra(BatteryManager.EXTRA_SCALE, 50))
        // Without an active network, the connectivity broadcast that follows is reported as
        // network type NONE.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // A change to image 42 under the external images uri is recorded as SCREENSHOT_TAKEN.
        app.contentResolver.notifyChange(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), null)
        // TRIM_MEMORY_RUNNING_LOW has the value 10, which appears as level=10 in the event.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW)
        // Four system events, one for each stimulus above, plus a TIME_INFO that already holds the
        // server time from the sync.
        await { streamEvents().ofType("SYSTEM_EVENT").size == 4 && streamEvents().ofType("TIME_INFO").any { it.getLong("serverTime") > 0 } }
        // The crash runs on its own thread, and join returns only after its uncaught-exception
        // handling has finished, so the CRASH event exists before the server stops.
        Thread { throw IllegalStateException("out of stock") }.apply { start(); join() }
        sntp.stop()

        val events = streamEvents()
        // Each event is printed as its name followed by its properties sorted by key, and the list
        // is sorted, so arrival order does not matter.
        assertEquals(listOf("BATTERY_STATUS level=80 state=UNKNOWN", "ON_TRIM_MEMORY level=10", "SCREENSHOT_TAKEN", "USERX_NETWORK_TYPE value=NONE"),
            events.ofType("SYSTEM_EVENT").map { e ->
                val properties = e.optJSONObject("properties")
                (listOf(e.getString("name")) + (properties?.keys()?.asSequence()?.sorted()?.map { it + "=" + properties.getString(it) } ?: emptySequence())).joinToString(" ")
            }.sorted())
        val crash = events.ofType("CRASH").single()
        assertEquals("java.lang.IllegalStateException out of stock", crash.getString("exceptionClassName") + " " + crash.getString("message"))
        assertTrue(crash.getString("stackTrace").startsWith("java.lang.IllegalStateException: out of stock"))
        // A TIME_INFO event is written immediately after the crash.
        assertEquals("TIME_INFO", events[events.indexOf(crash) + 1].getString("type"))
        // the one pushed right after the sync: Robolectric's uptime clock stands still while the test runs, so later ones drift
        val time = events.ofType("TIME_INFO").first { it.getLong("serverTime") > 0 }
        // Allows 2000 ms either way around the one-hour offset of the SNTP server.
        assertEquals(3_600_000.0, (time.getLong("serverTime") - time.getLong("localTime")).toDouble(), 2000.0)
        // deviceId holds the single-session console link, built from the server's base url and the
        // activity id; deviceSessionsUrl uses the external id instead.
        assertEquals(server.baseUrl + "console/videosessions/singleSession?activityId=" + ActivityService.getActivityId(), UserXSdk.getApi().deviceId)
        assertEquals(server.baseUrl + "console/videosessions/byDevice?externalId=" + ApiConfig.getExternalId(), UserXSdk.getApi().deviceSessionsUrl)
    }

    /**
     * The qualifiers give a 411 dp wide screen at xxhdpi, a density of 3, so the window is 411 * 3
     * = 1233 px wide. Every frame size and pixel mapping below is based on that.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun screensMaskWebFieldsSecureWindowsAndTheKeyboardAtTheChosenQuality() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val api = UserXSdk.getApi()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val page = PageView(shop).apply { settings.javaScriptEnabled = true }
        (shop.card.parent as ViewGroup).addView(page, LinearLayout.LayoutParams(600, 300))
        // With selector "input", PageView reports its one field at CSS (10, 20), 100 x 30. At
        // density 3 that spans x 30..330 and y 60..150 in page pixels.
        api.ignoreWebViewUrls(page, "input")
        val pin = TextView(shop).apply { text = "PIN 1234"; setBackgroundColor(Color.YELLOW) }
        // FLAG_SECURE marks the dialog's window as secure, so its content must be blacked out once
        // masking applies.
        Dialog(shop).apply { setContentView(pin); window!!.addFlags(WindowManager.LayoutParams.FLAG_SECURE); show() }
        shadowOf(Looper.getMainLooper()).idle()
        // Captured before the three calls below, which change capture from a quarter of 1233 px
        // wide to a half. They also turn on the masking checked here.
        val plain = api.captureScreenshot()
        api.setSessionRecording(true)
        api.setEventsSampling(true)
        api.onAppBackground()
        // A 600 px keyboard covers the bottom of the window; in the masked capture it must be
        // black.
        showKeyboard(600)
        shadowOf(Looper.getMainLooper()).idle()
        val masked = api.captureScreenshot()

        // Integer division: 1233 / 4 = 308 and 1233 / 2 = 616.
        assertEquals(listOf(1233 / 4, 1233 / 2), listOf(plain.width, masked.width))
        // Turns a point given relative to a view into its screen position, then scales it by the
        // bitmap's width over 1233.
        fun Bitmap.at(view: View, x: Int, y: Int) = IntArray(2).also { view.getLocationOnScreen(it) }
            .let { (left, top) -> getPixel((left + x) * width / 1233, (top + y) * width / 1233) }
        fun isBlack(color: Int) = Color.red(color) < 30 && Color.green(color) < 30 && Color.blue(color) < 30
        // (180, 105) lies inside the field's 30..330 by 60..150 span and must be black; (500, 250)
        // lies outside it and must not be.
        assertTrue(isBlack(masked.at(page, 180, 105)) && !isBlack(masked.at(page, 500, 250)))
        // The centre of the PIN view in the secure dialog is visible in the plain capture and
        // black in the masked one.
        assertTrue(!isBlack(plain.at(pin, pin.width / 2, pin.height / 2)) && isBlack(masked.at(pin, pin.width / 2, pin.height / 2)))
        val bottom = shop.window.decorView
        // 10 px above the window's bottom, at x 600, lies under the keyboard: visible in the plain
        // capture, black in the masked one.
        assertTrue(!isBlack(plain.at(bottom, 600, bottom.height - 10)) && isBlack(masked.at(bottom, 600, bottom.height - 10)))
        // Near the window's top-left corner the red channel stays between 60 and 100, so that area
        // is neither blacked out nor left at full brightness.
        assertTrue(Color.red(masked.at(bottom, 5, 20)) in 60..100)
    }

    @Test
    fun eventsUserIdAttributesAndThirdPartyIdAreRecorded() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        Robolectric.buildActivity(ShopActivity::class.java).setup()
        val api = UserXSdk.getApi()
        api.trackEventWithProps("purchase", hashMapOf("sku" to "A1"))
        api.setUserInfo("signup", "plan", "gold")
        // The string given here becomes the user id, recorded once as a USER_ID event and returned
        // by api.userId.
        api.trackEventName("user-42")
        // The integer and boolean values are recorded with attributeType NUMBER and BOOLEAN.
        api.setUserAttributes(Attribute("age", 42), Attribute("vip", true))
        api.setThirdPartyId(ThirdPartyId.APPSFLYER, "af-1")

        val events = streamEvents()
        assertEquals(listOf("purchase{\"sku\":\"A1\"}", "signup{\"plan\":\"gold\"}"),
            events.ofType("USER_EVENT").map { it.getString("name") + it.getJSONObject("properties") })
        assertEquals("user-42", events.ofType("USER_ID").single().getString("userId"))
        assertEquals("user-42", api.userId)
        assertEquals(listOf("age=42 NUMBER", "vip=true BOOLEAN"),
            events.ofType("USER_ATTRIBUTE").map { it.getString("name") + "=" + it.getString("value") + " " + it.getString("attributeType") })
        // Third-party ids are stored in the "userx.config" preferences under "third_party_ids";
        // reading them back through AnalyticsHelper gives the AppsFlyer id.
        val ids = RuntimeEnvironment.getApplication().getSharedPreferences("userx.config", 0).getString("third_party_ids", null)
        assertEquals("af-1", AnalyticsHelper.parseThirdPartyIds(ids)[ThirdPartyId.APPSFLYER])
        // a new user id asks for the configuration again
        await { server.configRequests.size == 2 }
        // The second configuration request carries the new user id.
        assertEquals("user-42", server.configRequests[1].getString("userId"))
    }

    @Test
    fun backgroundUploadsTheSessionItsFramesAndTheIcon() {
        // needToUploadAppIcon makes the recorder upload the app icon, which must arrive as a
        // non-empty Base64 string.
        server = startServer("""{"allowRecordSession":true,"allowSaveVideo":true,"needToUploadAppIcon":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup()
        // Waits for at least one frame, so that the upload has a frame to send.
        await { streamEvents().ofType("IMAGE").isNotEmpty() }
        UserXSdk.getApi().trackScreen("basket")
        // Moving the only activity to the background starts the upload of the session.
        shop.pause().stop()

        // Done once the server holds frames and no local stream files remain.
        await { server.frames.isNotEmpty() && StreamFileWriter.listStreams().isEmpty() }
        val types = server.events.map { it.getString("type") }
        assertEquals(listOf("RESUME", "PAUSE"), server.events.filter { it.getString("type") == "ACTIVITY" }.map { it.getString("event") })
        assertTrue(types.containsAll(listOf("SCREEN", "IMAGE", "USER_EVENT")))
        // DEVICE_INFO is the last event the server receives.
        assertEquals("DEVICE_INFO", types.last())
        assertEquals(1, server.streamNames.size)
        assertTrue(server.icons.single().getString("iconBase64").isNotEmpty())
    }

    @Test
    fun uploadsAreRetriedAndWhatFailsIsSentLater() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        // The next two requests fail; the upload is retried and still succeeds, so exactly one
        // stream name arrives.
        server.failNext(2)
        Robolectric.buildActivity(ShopActivity::class.java).setup().pause().stop()
        await { server.streamNames.size == 1 && StreamFileWriter.listStreams().isEmpty() }

        // Five failures make the upload give up, and the stream is kept locally as the pending
        // one.
        server.failNext(5)
        Robolectric.buildActivity(ShopActivity::class.java).setup().pause().stop()
        await { ApiConfig.hasPendingUpload() }
        val pending = ApiConfig.getPendingStream()
        // The only stream file left on disk is the pending one.
        assertEquals(listOf(pending), StreamFileWriter.listStreams().map { it.streamName })
        // the next background sends it, before or with the new session
        Robolectric.buildActivity(ShopActivity::class.java).setup().pause().stop()
        await { StreamFileWriter.listStreams().isEmpty() && !ApiConfig.hasPendingUpload() }
        // Stream names arrive comma-separated, and a later upload carries the pending stream.
        assertTrue(server.streamNames.drop(1).any { pending in it.split(",") })
    }

    @Test
    fun manualSessionModeRecordsOnlyBetweenSessionStartAndStop() {
        server = startServer("""{"allowRecordSession":true}""")
        val app = RuntimeEnvironment.getApplication()
        // setDeviceTag starts the SDK in manual mode with this key, as the configuration request
        // below shows; initialize is not called.
        UserXSdk.getApi().setDeviceTag("key-m")
        // A last sync time above 0 means the configuration has been fetched.
        await { ApiConfig.getLastSyncTime() > 0 }
        assertTrue(UserXSdk.isInitialized() && ApiConfig.isManualMode())
        Robolectric.buildActivity(ShopActivity::class.java).setup()
        UserXSdk.getApi().trackScreen("basket")
        // In manual mode nothing is recorded before a session begins.
        assertTrue(streamEvents().none { it.getString("type") in listOf("ACTIVITY", "SCREEN", "USER_EVENT") })
        assertEquals("key-m", server.configRequests.single().getString("apiKey"))
        assertTrue(server.configRequests.single().getBoolean("manualMode"))
        assertEquals(app.packageName, server.configRequests.single().getString("appPackage"))

        // In this mode shutdown begins the manual session, recording MANUAL_SESSION_RECORDING
        // START, and flush ends it with STOP.
        UserXSdk.getApi().shutdown()
        UserXSdk.getApi().trackScreen("checkout")
        UserXSdk.getApi().flush()
        UserXSdk.getApi().trackScreen("receipt")
        // TRIM_MEMORY_UI_HIDDEN is what triggers the upload that the await below waits for.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
        await { server.streamNames.size == 1 }
        // Named events go by their name and all others by their type.
        val names = server.events.map { it.optString("name", it.getString("type")) }
        // The session opens with the current ACTIVITY and SCREEN, then START. Only "checkout"
        // falls inside the session; "basket" came before START and "receipt" after STOP.
        assertEquals(listOf("ACTIVITY", "SCREEN", "MANUAL_SESSION_RECORDING", "checkout", "MANUAL_SESSION_RECORDING"),
            names.filter { it in listOf("ACTIVITY", "SCREEN", "MANUAL_SESSION_RECORDING", "basket", "checkout", "receipt") })
        assertEquals(listOf("START", "STOP"), server.events.filter { it.optString("name") == "MANUAL_SESSION_RECORDING" }
            .map { it.getJSONObject("properties").getString("action") })
    }

    @Test
    fun manualVideoRecordsBetweenStartAndStopAndAMarkedTriggerSessionIsSent() {
        server = startServer("""{"allowRecordSession":true,"allowTriggerMode":true,"manualVideoRecordEnabled":true}""")
        // trigger = true starts the SDK in trigger mode.
        initialize(trigger = true)
        val api = UserXSdk.getApi()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup()
        await { shop.get().window.callback is TouchWindowCallback }
        // setMaxDuration then pause begins a manual video recording, whose START appears only
        // after more than 900 ms of main-looper time.
        api.setMaxDuration(1000)
        api.pause()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))
        assertTrue(streamEvents().none { it.optString("name") == "MANUAL_VIDEO_RECORDING" })
        await { streamEvents().any { it.optString("name") == "MANUAL_VIDEO_RECORDING" } }
        // No frame is captured until the screen is drawn again.
        assertTrue(streamEvents().ofType("IMAGE").isEmpty())
        shop.get().renderFrame()
        await { streamEvents().ofType("IMAGE").size == 1 }
        // start2 ends the manual video, with STOP, so the frame drawn after it is not captured.
        api.start2()
        shop.get().buy.text = "Bought"
        shop.get().renderFrame()
        // flushUploads marks the trigger session, so it is sent when the activity goes to the
        // background.
        api.flushUploads()
        shop.pause().stop()

        await { server.streamNames.size == 1 }
        assertEquals(listOf("START", "STOP"), server.events.filter { it.optString("name") == "MANUAL_VIDEO_RECORDING" }
            .map { it.getJSONObject("properties").getString("action") })
        // Only the one frame drawn during the manual video reaches the server, both as an IMAGE
        // event and as a frame file.
        assertEquals(1, server.events.ofType("IMAGE").size)
        await { server.frames.size == 1 }
    }

    @Test
    fun manualStartsAreRefusedWhereTheModeOrTheServerForbidsThem() {
        // Manual video is enabled, but recording sessions are not allowed.
        server = startServer("""{"allowRecordSession":false,"manualVideoRecordEnabled":true}""")
        UserXSdk.getApi().setDeviceTag("key-m")
        await { ApiConfig.getLastSyncTime() > 0 }
        Robolectric.buildActivity(ShopActivity::class.java).setup()
        // shutdown and pause, which start the manual session and the manual video, do nothing
        // here.
        UserXSdk.getApi().shutdown()
        UserXSdk.getApi().pause()
        UserXSdk.getApi().trackScreen("basket")
        // Neither the session manager nor the screen-recording flag is on.
        assertFalse(UserXSdk.getInstance().sessionManager.isRecording || UserXSdk.getScreenRecordingFlag().get())
        assertTrue(streamEvents().none { it.getString("type") in listOf("ACTIVITY", "SCREEN", "USER_EVENT") })
    }

    @Test
    fun triggerModeDropsASessionThatWasNotMarked() {
        server = startServer("""{"allowRecordSession":true,"allowTriggerMode":true}""")
        initialize(trigger = true)
        Robolectric.buildActivity(ShopActivity::class.java).setup().pause().stop()
        // the upload that follows finds nothing to send
        await { StreamFileWriter.listStreams().isEmpty() && (ShadowLog.getLogsForTag("UserX").any { it.msg == "No data to upload" } || server.streamNames.isNotEmpty()) }
        // A trigger session that was never marked is dropped and never uploaded.
        assertTrue(server.streamNames.isEmpty())
    }

    @Test
    fun aBlockedAccountRecordsNothing() {
        // A blocked account stays blocked for the given 3 600 000 ms, so nothing is recorded.
        server = startServer("""{"allowRecordSession":true,"blocked":true,"blockingDuration":3600000}""")
        initialize()
        assertFalse(UserXSdk.getApi().isRecording())
        Robolectric.buildActivity(ShopActivity::class.java).setup()
        UserXSdk.getApi().trackScreen("basket")
        assertTrue(streamEvents().none { it.getString("type") in listOf("ACTIVITY", "SCREEN", "USER_EVENT") })
    }

    @Test
    fun framesReportTheShownFragmentAndAnOpenDrawer() {
        server = startServer("""{"allowRecordSession":true,"allowSaveVideo":true}""")
        initialize()
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Two SCREEN events: the activity and the fragment it holds.
        await { streamEvents().ofType("SCREEN").size == 2 }
        // Without animation, the drawer is open at once, adding a third SCREEN event of type
        // DRAWER_LAYOUT.
        menu.drawer.openDrawer(Gravity.START, false)
        await { streamEvents().ofType("SCREEN").size == 3 }
        assertEquals(listOf("MenuActivity/ACTIVITY", "MenuFragment/FRAGMENT", "DrawerLayout/DRAWER_LAYOUT"),
            streamEvents().ofType("SCREEN").map { it.getString("className") + "/" + it.getString("screenType") })
    }

    @Test
    fun aFingerPressedAgainKeepsEachGestureWithItsPointer() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        await { shop.window.callback is TouchWindowCallback }
        // fingers by pointer id at (x, y); the action's pointer is given by its index
        fun fingers(action: Int, index: Int, vararg points: Triple<Int, Int, Int>) {
            // Pointer ids and coordinates are listed in index order; the finger's index in this
            // list is what the action's index refers to.
            val ids = points.map { MotionEvent.PointerProperties().apply { id = it.first } }.toTypedArray()
            val coords = points.map { MotionEvent.PointerCoords().apply { x = it.second.toFloat(); y = it.third.toFloat() } }.toTypedArray()
            val time = SystemClock.uptimeMillis()
            // The index is shifted into the action's pointer-index bits, as for POINTER_DOWN and
            // POINTER_UP.
            shop.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action or (index shl MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                points.size, ids, coords, 0, 0, 1f, 1f, 0, 0, 0, 0))
        }
        // Finger id 1, at (200, 300), stays down while finger 0 presses twice.
        val b = Triple(1, 200, 300)
        // Finger 0 goes down at (10, 300), finger 1 joins, then finger 0 lifts without moving: the
        // first TAP, at 10 300.
        fingers(MotionEvent.ACTION_DOWN, 0, Triple(0, 10, 300))
        fingers(MotionEvent.ACTION_POINTER_DOWN, 1, Triple(0, 10, 300), b)
        fingers(MotionEvent.ACTION_POINTER_UP, 0, Triple(0, 10, 300), b)
        // the first finger presses again and takes index 0, before the one still down
        fingers(MotionEvent.ACTION_POINTER_DOWN, 0, Triple(0, 10, 100), b)
        // Finger 0 moves from y 100 to 160 in 10 px steps, a 60 px path, so its second gesture is
        // a SWIPE starting at 10 100.
        for (y in 110..160 step 10) fingers(MotionEvent.ACTION_MOVE, 0, Triple(0, 10, y), b)
        fingers(MotionEvent.ACTION_POINTER_UP, 0, Triple(0, 10, 160), b)
        // Finger 1 lifts last, ending its own gesture as a TAP; its points are not checked.
        fingers(MotionEvent.ACTION_UP, 0, b)

        await { streamEvents().ofType("TOUCH").size == 3 }
        // Gestures are listed in the order they end, and only the first two have their starting
        // points compared.
        assertEquals(listOf("TAP 10 300", "SWIPE 10 100", "TAP"), streamEvents().ofType("TOUCH").mapIndexed { i, touch ->
            touch.getString("gestureType") + (if (i < 2) touch.getJSONArray("points").getJSONArray(0).let { " ${it.getInt(0)} ${it.getInt(1)}" } else "") })
    }

    @Test
    fun aCancelledGestureIsOver() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        await { shop.window.callback is TouchWindowCallback }
        shop.touch(MotionEvent.ACTION_DOWN, 10, 300)
        shop.touch(MotionEvent.ACTION_MOVE, 60, 300)
        // After CANCEL no gesture remains in progress, even though no UP came.
        shop.touch(MotionEvent.ACTION_CANCEL, 60, 300)
        assertFalse(TouchWindowCallback.isGestureInProgress())
    }

    @Test
    fun aTouchWithoutAPathIsRecorded() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        (UserXSdk.getApi() as UserXSdk).enqueueTouch(null, null, GestureType.TAP)
        // A TAP with no view and no path is still saved as a TOUCH event.
        await { streamEvents().ofType("TOUCH").size == 1 }
        assertEquals("TAP", streamEvents().ofType("TOUCH").single().getString("gestureType"))
    }

    @Test
    fun aCrashGoesOnToThePlatformWhenNoHandlerWasInstalledBefore() {
        // No handler is installed before the recorder's, so a crash must still reach the
        // platform's default output.
        Thread.setDefaultUncaughtExceptionHandler(null)
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val err = ByteArrayOutputStream()
        val systemErr = System.err
        // System.err is redirected to capture that output and restored in finally, so a failure
        // here cannot leave it redirected.
        System.setErr(PrintStream(err, true))
        try {
            Thread { throw IllegalStateException("out of stock") }.apply { name = "shop"; start(); join() }
        } finally {
            System.setErr(systemErr)
        }
        // The thread's name "shop" appears in the standard uncaught-exception line, so the
        // exception reached the platform's default handling.
        assertTrue(err.toString().contains("Exception in thread \"shop\" java.lang.IllegalStateException: out of stock"))
    }

    @Test
    fun aResumeSoonAfterAPauseAsksForNoConfiguration() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().pause()
        // 3500 ms of main-looper time pass while the activity is paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500))
        // the configuration came a minute ago
        RuntimeEnvironment.getApplication().getSharedPreferences("userx.config", 0).edit().putLong("last_sync", System.currentTimeMillis() - 60_000).apply()
        shop.resume()
        // one would be asked at once on the uploader's thread
        Thread.sleep(1000)
        // The last sync, set to a minute ago, is recent enough that resuming asks for no
        // configuration; the real-time sleep above gives the uploader's thread time to send one if
        // it were going to.
        assertEquals(1, server.configRequests.size)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aWebFieldBesideTheLeftEdgeIsMaskedWithASelectorHoldingQuotes() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val page = PageView(shop).apply { settings.javaScriptEnabled = true }
        (shop.card.parent as ViewGroup).addView(page, LinearLayout.LayoutParams(200, 150).apply { leftMargin = 100 })
        // The selector holds single quotes. PageView reports the field only if the recorder writes
        // the selector into its script as a literal that still parses.
        UserXSdk.getApi().ignoreWebViewUrls(page, "input[type='tel']")
        // The first capture lets the recorder query the page. Idling the main looper then runs
        // what was posted, so the second capture carries the mask.
        UserXSdk.getApi().captureScreenshot()
        shadowOf(Looper.getMainLooper()).idle()
        val frame = UserXSdk.getApi().captureScreenshot()

        val (x, y) = IntArray(2).also { page.getLocationOnScreen(it) }
        // 60 by 35 px from the page's top-left corner, scaled from window to frame pixels; it must
        // lie inside the field the page reports.
        val field = frame.getPixel((x + 60) * frame.width / shop.window.decorView.width, (y + 35) * frame.width / shop.window.decorView.width)
        // All three channels under 30 means the web field is masked black.
        assertTrue(Color.red(field) < 30 && Color.green(field) < 30 && Color.blue(field) < 30)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aMaskedSurfaceIsDrawnUnderTheViewsOverItAndNotOverADialog() {
        server = startServer("""{"allowRecordSession":true}""")
        initialize()
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val video = VideoView(shop)
        // The red banner sits over the surface's lower half.
        val banner = View(shop).apply { setBackgroundColor(Color.RED) }
        shop.setContentView(FrameLayout(shop).apply {
            // The surface sits at its parent's origin, as VideoView requires, and the parent is at
            // y 150 with a height of 200. The banner covers y 250..350, the surface's lower half.
            addView(FrameLayout(shop).apply { addView(video) }, FrameLayout.LayoutParams(-1, 200).apply { topMargin = 150 })
            addView(banner, FrameLayout.LayoutParams(-1, 100).apply { topMargin = 250 })
        })
        // The surface's area must be masked in captures, but under the views drawn over it.
        UserXSdk.getApi().maskSurfaceView(video)
        val pin = TextView(shop).apply { setBackgroundColor(Color.YELLOW) }
        // A 280 x 400 yellow dialog opened on top of the activity.
        val dialog = Dialog(shop).apply { setContentView(pin, ViewGroup.LayoutParams(280, 400)); show() }
        shadowOf(Looper.getMainLooper()).idle()
        val frame = UserXSdk.getApi().captureScreenshot()

        // Maps window pixels to frame pixels by the ratio of their widths.
        fun at(x: Int, y: Int) = frame.getPixel(x * frame.width / shop.window.decorView.width, y * frame.width / shop.window.decorView.width)
        val (left, top) = IntArray(2).also { banner.getLocationOnScreen(it) }
        // The surface's place in its own window; the second check looks at the same offset inside
        // the dialog's window.
        val (surfaceX, surfaceY) = IntArray(2).also { video.getLocationInWindow(it) }
        val (dialogX, dialogY) = IntArray(2).also { dialog.window!!.decorView.getLocationOnScreen(it) }
        // dimmed by the dialog, yet red over the surface's lower half
        assertTrue(Color.red(at(left + 10, top + 50)) > Color.green(at(left + 10, top + 50)))
        // where the surface's upper half would fall in the dialog's window, placed as in its own
        assertTrue(Color.red(at(dialogX + surfaceX + 20, dialogY + surfaceY + 50)) > 150)
    }
}
