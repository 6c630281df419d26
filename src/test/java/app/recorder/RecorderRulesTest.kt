/*
 * Checks rules the recorder enforces, one behaviour per test: refusal of keys and accounts, the
 * user-event cap, checking and cutting of attributes, network time sync, upload cleanup, image
 * events, home presses and WebView masking. The @Before step readies the API, ApiConfig and
 * SdkEnvironment. It then deletes the current stream and every stored one, so streamEvents sees
 * only what the test itself writes.
 */
package app.recorder

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import pro.userx.SdkEnvironment
import pro.userx.server.model.response.ClientConfigsResponse
import pro.userx.userattributes.Attribute
import recorder.server.SntpServer

@RunWith(RobolectricTestRunner::class)
class RecorderRulesTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshStreams() {
        // Called for its effect only; the returned API is not used.
        UserXSdk.getApi()
        ApiConfig.init(app)
        SdkEnvironment.init(app)
        // The current stream goes first and then the whole streams directory, so no stream from an
        // earlier test is left.
        StreamingService.deleteCurrentStream()
        StreamFileWriter.deleteStream(StreamingService.getStreamsDir())
    }

    @Test
    fun anInvalidOrEmptyKeyOrABlockedAccountIsRefusedWithItsLogLine() {
        // Three refusals in turn: a key with a space and punctuation, an empty key, and then a
        // valid key while a stored block is active for the running app version.
        UserXSdk.getApi().initialize(app, "bad key!", false)
        UserXSdk.getApi().initialize(app, "", false)
        // a block received in an earlier run of this app version, still running
        val blocked = ApiJsonMapper.parseClientConfigResponse(
            JSONObject("""{"status":"OK","data":{"blocked":true,"blockingDuration":3600000}}"""))
        ApiConfig.saveClientConfigs(blocked.data as ClientConfigsResponse)
        ApiConfig.setStoredAppVersion(DeviceInfo.getAppVersion(app))
        UserXSdk.getApi().initialize(app, "key-1", false)
        ApiConfig.resetAccount()

        val logs = ShadowLog.getLogsForTag("UserX").map { it.msg }
        // All three messages must be logged under the UserX tag, and the SDK must still be
        // uninitialized after the valid key.
        assertTrue("ApiKey is not valid" in logs && "ApiKey is empty" in logs && "The account is not active" in logs)
        assertFalse(UserXSdk.isInitialized())
    }

    @Test
    fun userEventsStopAtTheLimitWithOneMessage() {
        // Reset so that pushes made earlier in the same sandbox do not count toward the limit.
        UserEventsService.resetCounter()
        // 502 pushes meet a limit of 500. The first 500 are kept, and the two over the limit add
        // just one USER_EVENTS_LIMIT system event between them.
        repeat(502) { StreamingService.pushUserEventLimited("tap", emptyMap()) }
        val events = streamEvents()
        assertEquals(500, events.ofType("USER_EVENT").size)
        assertEquals(listOf("USER_EVENTS_LIMIT"), events.ofType("SYSTEM_EVENT").map { it.getString("name") })
    }

    @Test
    fun attributesAreCheckedAndCut() {
        // Five attributes go in and two come out. The 150-character name and value are each cut to
        // 100. The blank name, the null value and the unknown COLOR type are dropped. The NUMBER
        // with INCREMENT keeps its value 3.
        StreamingService.pushUserAttributes(
            Attribute("n".repeat(150), "v".repeat(150)), Attribute(" ", "blank name"), Attribute("city", null as String?),
            Attribute("tier", "gold", "COLOR", "SET"), Attribute("visits", 3, "NUMBER", "INCREMENT"))
        assertEquals(listOf("n".repeat(100) + "=" + "v".repeat(100) + " SET", "visits=3 INCREMENT"),
            streamEvents().ofType("USER_ATTRIBUTE").map { it.getString("name") + "=" + it.getString("value") + " " + it.getString("action") })
    }

    @Test
    fun networkTimeComesFromAValidAnswerAskedTwiceAtMostElseFromTheDevice() {
        // The SNTP server answers 600000 ms behind the device. dropNext(1) ignores the first
        // request, so sync must ask again, which makes two requests in all.
        val sntp = SntpServer(-600_000)
        val host = sntp.start()
        fun sync() = NetworkClock.builder().setServerUrl(host).setTimeout(2000).setContext(app).setRetryDelay(10).sync()
        sntp.dropNext(1)
        sync()
        assertEquals(2, sntp.requests)
        assertEquals(-600_000.0, (TimeUtils.getCurrentTimeMillis() - System.currentTimeMillis()).toDouble(), 2000.0)

        // reset clears the earlier sync, so the next one starts unsynchronized.
        NetworkClock.reset()
        // Stratum 0 makes the answer count as invalid. sync throws CaptureException, the clock
        // stays unsynchronized, and the time comes from the device to within a second.
        sntp.setStratum(0)
        assertThrows(CaptureException::class.java) { sync() }
        sntp.stop()
        assertFalse(NetworkClock.isSynchronized())
        assertEquals(System.currentTimeMillis().toDouble(), TimeUtils.getCurrentTimeMillis().toDouble(), 1000.0)
    }

    @Test
    fun uploadDropsStaleStreamsAndEndsWhenTheServerRefusesFrames() {
        // With allowSaveVideo false, the server takes the stream but refuses its frames.
        val server = startServer("""{"allowSaveVideo":false}""")
        // A stream directory named by a time 8 days back (8 × 24 × 3600 × 1000 = 691200000 ms)
        // holds a single LOG line. It must be deleted as stale during the upload.
        val stale = File(StreamingService.getStreamDir((System.currentTimeMillis() - 8L * 24 * 3600 * 1000).toString()))
        stale.mkdirs()
        File(stale, "meta.stream").writeText("{\"type\":\"LOG\"}\n")
        // One 20 by 20 frame is written, so the finalized stream has a frame to offer and have
        // refused.
        StreamFileWriter.writeBitmap(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), null, 0)
        val name = StreamingService.finalizeStream(app, false)
        NetworkWorker.setActive(true)
        SessionUploader(app).upload(name, false)
        server.stop()

        assertFalse(stale.exists())
        assertEquals(listOf(name), server.streamNames)
        assertTrue(server.frames.isEmpty())
        assertTrue(StreamFileWriter.listStreams().isEmpty())
        // Exactly one "trying to upload data" line shows the upload ended after the refusal
        // instead of retrying.
        assertEquals(1, ShadowLog.getLogsForTag("UserX").count { it.msg.startsWith("trying to upload data") })
    }

    @Test
    fun anImageEventCarriesItsFramesOwnPath() {
        val frames = StreamingService.getScreensFilePath("1000")
        // The event's path must equal the screens path passed in; single() also fails if more than
        // one IMAGE event was written.
        StreamingService.pushImageEvent(TimestampedPath(7, "1000", 10, frames))
        assertEquals(frames, streamEvents().ofType("IMAGE").single().getString("path"))
    }

    @Test
    fun aHomePressIsReported() {
        SystemEvents.onHomePressed()
        // The system event must be named KEY_PRESSED and have a properties object whose key is
        // HOME. getJSONObject throws if properties were left out.
        assertEquals(listOf("KEY_PRESSED HOME"), streamEvents().ofType("SYSTEM_EVENT").map { it.getString("name") + " " + it.getJSONObject("properties").getString("key") })
    }

    @Test
    fun aWebViewHiddenAgainAfterShowingHasItsGraceTimeAnew() {
        val shop = Robolectric.buildActivity(ShopActivity::class.java).setup().get()
        val page = WebView(shop).apply { settings.javaScriptEnabled = true }
        WebViewMasker.attach(page)
        // The page is hidden, looked up, shown and looked up again. After staleMillis plus 50 ms
        // it is hidden once more. Because it was visible in between, its grace time starts over,
        // so getWebView must still return the same page.
        page.visibility = View.INVISIBLE
        WebViewMasker.getWebView(shop)
        page.visibility = View.VISIBLE
        WebViewMasker.getWebView(shop)
        // This is a real sleep; the looper is not idled.
        Thread.sleep(WebViewMasker.staleMillis + 50)
        page.visibility = View.INVISIBLE
        assertSame(page, WebViewMasker.getWebView(shop))
    }
}
