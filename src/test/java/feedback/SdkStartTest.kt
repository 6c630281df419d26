/*
 * Checks the SDK's setup and the Dart calls that configure it, each test through a SurveyApp
 * serving campaigns.json. It covers what setup requests from the server and tells Dart, and how
 * setProperties and setSettings arguments become the SDK's params and settings. It also follows
 * its listeners through the activity's re-creation and destruction.
 */
package feedback

import feedback.ui.SdkSettings
import java.nio.file.Paths
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * The SDK set up the way the app does it (IxreNiaInitializer from the host, then the Dart side's
 * calls on "ux_feedback"), against the stand-in survey server.
 */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    /**
     * Must match the app id SurveyApp passes to the initializer, since the request paths checked
     * below contain it.
     */
    private val appId = "ABCDEFGHIJKLMNOPQRSTUVWXY"
    private val campaigns = Paths.get(javaClass.getResource("/campaigns.json")!!.toURI())

    @Test
    fun setupLoadsTheServersCampaignsAndTellsDart() {
        SurveyApp(campaigns).use { app ->
            // The app's placeholder app id was refused when MainActivity started; the setup after it builds the SDK.
            assertTrue(ShadowLog.getLogsForTag("IxreNia").any { it.msg.contains("AppId is wrong: \"YOUR_IXRENIA_APP_ID\"") })
            assertEquals(listOf(mapOf("success" to true)), app.sentToDart("onCampaignLoaded"))
            // The toggles are fetched exactly once during setup.
            assertEquals(listOf("GET /v12/mobile/toggles/$appId"), app.server.received.filter { "toggles" in it })
            // The campaigns request carries a uid query whose value varies, so only the start of
            // the line is compared.
            assertTrue(app.server.received.any { it.startsWith("GET /v12/mobile/campaigns/$appId?uid=") })
            // Only the order campaign is loaded from this file.
            assertEquals(setOf("order"), app.client.feedbackSDK.campaigns.keys)
            // With debugEnabled the SDK's log lines reach Dart too.
            app.waitFor("the log of the load") { "Ready" in app.logs() }
        }
    }

    @Test
    fun propertiesAndSettingsFromDartReachTheSdksLiveObjects() {
        SurveyApp(campaigns).use { app ->
            val client = app.client

            // Replies read as a status and a value; numbers among the properties are kept as
            // strings, so 3 becomes "3".
            assertEquals("success null", app.call("setProperties", mapOf("properties" to mapOf("plan" to "gold", "visits" to 3))))
            // With no arguments the call is refused with BAD_ARGS, and the params stay as set.
            assertEquals("error BAD_ARGS Wrong arg properties", app.call("setProperties"))
            assertEquals(mapOf("plan" to "gold", "visits" to "3"), client.feedbackSDK.paramsHolder.params)

            assertEquals("success null", app.call("setSettings", mapOf(
                "globalDelayTimer" to 30, "slideInUiBlocked" to true, "popupUiBlackoutColor" to "#80102030",
                "socketTimeout" to 2.9, "retryCount" to 1, "fieldsEventEnabled" to true
            )))
            val settings: SdkSettings = client.uxFbSettingsWrapper
            assertEquals(30, settings.startDelay)
            assertTrue(settings.isSlideInBlocked)
            // The colour string is in AARRGGBB order, so 80 is the alpha.
            assertEquals(0x80102030.toInt(), settings.popupColor.color)
            // A socketTimeout of 2.9 ends up as 2: truncated, not rounded.
            assertEquals(2, settings.socketTimeout)
            assertEquals(1, settings.retryCount)
            assertTrue(settings.isFieldsEventEnabled)
            // targetPlatformCode was not among the settings sent; it is 3 after setup.
            assertEquals(3, settings.targetPlatformCode)
        }
    }

    @Test
    fun logsFollowThePluginsActivityThroughReCreationAndStopWhenItIsGone() {
        SurveyApp(campaigns).use { app ->
            val sdk = app.client
            // A configuration change detaches the plug-in from the activity and attaches it to the new one.
            app.activityController.recreate()
            // startCampaign is called on the SDK directly; its log line reaching Dart shows the
            // log listener moved to the new activity.
            sdk.startCampaign("unknown")
            app.waitFor("the log after re-creation") { "Not found: unknown" in app.logs() }

            // The engine goes with the activity, and the SDK keeps no listener that sends to it.
            app.activityController.pause().stop().destroy()
            // After destroy both listeners are cleared.
            assertNull(sdk.logListener)
            assertNull(sdk.campaignListener)
        }
    }
}
