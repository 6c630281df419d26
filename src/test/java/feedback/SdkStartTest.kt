package feedback

import android.os.Looper
import feedback.ui.FeedbackClient
import feedback.ui.SdkSettings
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import ixrenia.IxreNiaInitializer
import java.nio.file.Paths
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garsavik.android.MainActivity
import ru.ixrenia.pub.sdk.IxreNia
import ru.ixrenia.pub.sdk.UxFbSettings
import survey.SurveyServer

/**
 * The SDK set up the way the app does it (IxreNiaInitializer from the host, then the Dart side's
 * calls on "ux_feedback"), against the stand-in survey server.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    private val appId = "ABCDEFGHIJKLMNOPQRSTUVWXY"
    private lateinit var server: SurveyServer
    private lateinit var dart: DartExecutor
    private val toDart = mutableListOf<MethodCall>()
    private val results = mutableListOf<Any?>()

    private val result = object : MethodChannel.Result {
        override fun success(result: Any?) { results.add(result) }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { results.add(errorCode) }
        override fun notImplemented() { results.add("notImplemented") }
    }

    @Before
    fun startApp() {
        // The SDK is kept once set up; each test starts without one.
        IxreNia.Companion::class.java.getDeclaredField("sdk").apply { isAccessible = true }.set(null, null)
        server = SurveyServer.start(Paths.get(javaClass.getResource("/campaigns.json")!!.toURI()))
        dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().flutterEngine.dartExecutor
        dart.setDartSide(object : BinaryMessenger {
            override fun send(channel: String, call: MethodCall) {
                synchronized(toDart) { toDart.add(call) }
            }

            override fun setMessageHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {}
        })
    }

    @After
    fun stopServer() {
        server.close()
    }

    private fun call(method: String, arguments: Any?) = dart.dispatch("ux_feedback", MethodCall(method, arguments), result)

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private fun sentToDart(method: String) = synchronized(toDart) { toDart.filter { it.method == method } }

    @Test
    fun setupLoadsTheServersCampaignsAndTellsDart() {
        // The app's placeholder app id was refused when MainActivity started.
        assertNull(IxreNia.getSdk())
        IxreNiaInitializer.initialize(RuntimeEnvironment.getApplication(), appId, server.url())
        call("setSettings", mapOf("debugEnabled" to true))
        call("setup", null)

        waitFor("onCampaignLoaded") { sentToDart("onCampaignLoaded").isNotEmpty() }
        assertEquals(mapOf("success" to true), sentToDart("onCampaignLoaded").single().arguments)
        assertEquals(listOf("GET /v12/mobile/toggles/$appId"), server.received.filter { "toggles" in it })
        assertTrue(server.received.any { it.startsWith("GET /v12/mobile/campaigns/$appId?uid=") })
        val client = IxreNia.getSdk() as FeedbackClient
        assertEquals(setOf("order"), client.feedbackSDK.campaigns.keys)
        // With debugEnabled the SDK's log lines reach Dart too.
        waitFor("the log of the load") { sentToDart("onLogReceive").any { it.argument<String>("message") == "Ready" } }
    }

    @Test
    fun setupWithAWrongAppIdLeavesNoSdk() {
        IxreNia.setup(RuntimeEnvironment.getApplication(), appId.drop(1), UxFbSettings.default)
        assertNull(IxreNia.getSdk())
        IxreNia.setup(RuntimeEnvironment.getApplication(), appId, UxFbSettings.default.also { it.apiUrlDedicated = server.url() })
        assertNotNull(IxreNia.getSdk())
    }

    @Test
    fun propertiesAndSettingsFromDartReachTheSdksLiveObjects() {
        IxreNiaInitializer.initialize(RuntimeEnvironment.getApplication(), appId, server.url())
        val client = IxreNia.getSdk() as FeedbackClient

        call("setProperties", mapOf("properties" to mapOf("plan" to "gold", "visits" to 3)))
        call("setProperties", null)
        assertEquals(mapOf("plan" to "gold", "visits" to "3"), client.feedbackSDK.paramsHolder.params)

        call("setSettings", mapOf(
            "globalDelayTimer" to 30, "slideInUiBlocked" to true, "popupUiBlackoutColor" to "#80102030",
            "socketTimeout" to 2.9, "retryCount" to 1, "fieldsEventEnabled" to true
        ))
        val settings: SdkSettings = client.uxFbSettingsWrapper
        assertEquals(30, settings.startDelay)
        assertTrue(settings.isSlideInBlocked)
        assertEquals(0x80102030.toInt(), settings.popupColor.color)
        assertEquals(2, settings.socketTimeout)
        assertEquals(1, settings.retryCount2)
        assertTrue(settings.isFieldsEventEnabled)
        assertEquals(3, settings.targetPlatformCode)
        assertEquals(listOf(null, "BAD_ARGS", null), results)
    }
}
