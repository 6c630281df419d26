/*
 * Checks a feedback SDK's campaign rules against the campaigns in the rules.json test resource,
 * each test inside its own SurveyApp, which is closed afterwards. Attribute targeting is tested
 * through sessions built directly by the SDK's session factory. Start limits, page show rules and
 * required answers are tested by showing campaigns and tapping and typing through Screen. The
 * request queue is tested by pointing the SDK at a local server that always fails and recording
 * the paths it receives. Assertions read the SDK's log lines, the calls sent to Dart and the views
 * on screen.
 */
package feedback

import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import feedback.core.FeedbackSdk
import feedback.shared.sdk.api.network.entities.AttributeRule
import feedback.shared.sdk.api.network.entities.RequestType
import feedback.shared.sdk.api.network.entities.Targeting
import feedback.shared.sdk.api.network.entities.TargetingAttribute
import feedback.shared.sdk.api.network.entities.TargetingType
import feedback.shared.sdk.api.network.entities.TargetingValue
import feedback.ui.ParamsProvider
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.file.Paths
import java.text.SimpleDateFormat
import java.util.Collections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules a campaign's run rests on: start checks, transforms, required answers, the send queue. */
@RunWith(RobolectricTestRunner::class)
class CampaignRulesTest {
    /**
     * The !! makes every test fail if rules.json is not on the test classpath.
     */
    private val rules = Paths.get(javaClass.getResource("/rules.json")!!.toURI())

    @Test
    fun targetingAttributesDecideTheStart() {
        SurveyApp(rules).use { app ->
            val sdk = app.client.feedbackSDK
            val day = SimpleDateFormat("yyyy-MM-dd")
            // Each check builds a targeting with one attribute named a; a null param gives an
            // empty map, so a is missing rather than null.
            fun passes(rule: AttributeRule, value: String?, from: String?, to: String?, param: Any?): Boolean {
                val targeting = Targeting(TargetingType.TRIGGER, TargetingValue("route"), true, 0, 0,
                    listOf(TargetingAttribute("a", rule, value, from, to)))
                val params = ParamsProvider { if (param == null) emptyMap() else mapOf("a" to param) }
                return sdk.sessionFactory.createSession(sdk.campaigns.getValue("route"), "route", targeting, params).checkAttributes()
            }
            // EQUAL matches the Int 5 against the text 5, and a missing attribute fails.
            assertTrue(passes(AttributeRule.EQUAL, "5", null, null, 5))
            assertFalse(passes(AttributeRule.EQUAL, "5", null, null, null))
            assertTrue(passes(AttributeRule.CONTAIN, "premium", null, null, "Premium User"))
            assertFalse(passes(AttributeRule.CONTAIN, "premium", null, null, 7))
            // A number range holds at both ends, so 10.0 passes 10 to 10; 9 fails a range from 10
            // with no upper end.
            assertTrue(passes(AttributeRule.NUMBER_RANGE, null, "10", "10", 10.0))
            assertFalse(passes(AttributeRule.NUMBER_RANGE, null, "10", null, 9))
            assertTrue(passes(AttributeRule.DATE_RANGE, null, "2024-01-01", "2024-12-31", day.parse("2024-01-01")))
            assertFalse(passes(AttributeRule.DATE_RANGE, null, "2024-01-01", "2024-12-31", day.parse("2025-01-01")))
            // A from bound that does not parse as a date makes the check fail.
            assertFalse(passes(AttributeRule.DATE_RANGE, "x", "not a date", null, day.parse("2025-01-01")))
            // LIST attributes are the server's to check.
            assertTrue(passes(AttributeRule.LIST, "gold", null, null, "bronze"))
            // The failing checks above leave this line in the log.
            assertTrue(app.logs().any { it == "Can't start: route, attributes not valid" })
        }
    }

    @Test
    fun startCountsAndTheGlobalDelayHoldStartsBack() {
        // A global delay of 60 is added on top of the campaigns in the rules.
        SurveyApp(rules, mapOf("globalDelayTimer" to 60)).use { app ->
            // Counts 1: after a start one event is skipped.
            app.show("again")
            Screen.tap("Done")
            app.call("sendEvent", mapOf("event" to "again"))
            // The logged counts, 1 to skip and 0 left, show that this was the skipped event.
            assertTrue("Can't start: again, skip counts = 1, left counts = 0" in app.logs())
            app.show("again")
            Screen.tap("Done")

            app.show("first")
            Screen.tap("Done")
            app.call("sendEvent", mapOf("event" to "second"))
            // second is refused with a global delay of 60 and a current value of 0, since first
            // has just been shown.
            assertTrue(app.logs().any { it.startsWith("Can't start: second, global delay = 60, current = 0") })
            // Three shows reached Dart: again twice and first once.
            assertEquals(3, app.sentToDart("onCampaignShow").size)
        }
    }

    @Test
    fun showRulesMatchEqualContainAndFilled() {
        // The rules show three texts and the Next button.
        SurveyApp(rules).use { app ->
            app.show("route")
            // Lists which of the four texts are on screen, always in this order.
            fun shown() = listOf("A and B", "Some C", "Any", "Next").filter { Screen.find(it) != null }
            assertEquals(emptyList<String>(), shown())
            Screen.tap("B")
            assertEquals(listOf("Any", "Next"), shown())
            // EQUAL holds in any order.
            Screen.tap("A")
            assertEquals(listOf("A and B", "Any", "Next"), shown())
            // After B then A, the A and B rule holds; tapping C drops that text and shows Some C
            // instead.
            Screen.tap("C")
            assertEquals(listOf("Some C", "Any", "Next"), shown())
            Screen.tap("A")
            Screen.tap("B")
            Screen.tap("C")
            // Tapping A, B and C again leaves nothing shown, as at the start.
            assertEquals(emptyList<String>(), shown())
        }
    }

    @Test
    fun requiredAnswersAndThePrivacyBoxHoldThePage() {
        SurveyApp(rules).use { app ->
            app.show("required")
            // Next with nothing answered shows both required errors and keeps the page.
            Screen.tap("Next")
            assertNotNull(Screen.find("Pick one"))
            assertNotNull(Screen.find("Need mail"))
            // A required field that its rule hides never holds the page.
            assertNull(Screen.find("Need hidden"))

            Screen.tap("X")
            Screen.type("not a mail")
            // Picking X clears its error, but text that is not a mail address keeps the mail
            // error.
            Screen.tap("Next")
            assertNull(Screen.find("Pick one"))
            assertNotNull(Screen.find("Need mail"))

            (Screen.shown("not a mail") as TextView).text = "me@example.org"
            Screen.tap("Next")
            // Once the answers are valid, only the privacy box holds the page; tapping image and
            // then Next reaches Thanks.
            assertNotNull(Screen.find("Please agree"))
            Screen.tap("image")
            Screen.tap("Next")
            assertNotNull(Screen.find("Thanks"))
        }
    }

    @Test
    fun theQueueRetriesFailedRequestsAndDropsGoneOnes() {
        SurveyApp(rules, mapOf("retryCount" to 1, "retryTimeout" to 0.0)).use { app ->
            // A server that fails answers with 500 and visits with 410.
            val requests = Collections.synchronizedList(mutableListOf<String>())
            // Port 0 on loopback lets the system pick a free port, which is read back when the
            // SDK's URL is set.
            val failing = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                createContext("/") { exchange ->
                    requests += exchange.requestURI.path
                    // The declared length of 2 matches the {} body written next.
                    exchange.sendResponseHeaders(if (exchange.requestURI.path.endsWith("visits")) 410 else 500, 2)
                    exchange.responseBody.use { it.write("{}".toByteArray()) }
                }
                start()
            }
            app.client.settings.apiUrlDedicated = "http://127.0.0.1:${failing.address.port}"
            val queue = FeedbackSdk.sdkComponent.queueManager.get()
            queue.enqueue(RequestType.POST_ANSWERS, feedback.shared.sdk.api.network.entities.CampaignPagesResult(1))
            queue.enqueue(RequestType.POST_VISITS, 1)
            queue.enqueue(RequestType.POST_VISITS, 2)
            // Waiting for both an empty queue store and all four requests makes the request list
            // complete before it is compared.
            app.waitFor("the queue to empty") { queue.dbApi.isEmpty && requests.size == 4 }
            failing.stop(0)
            // The answers are tried twice (one retry), each visit once.
            assertEquals(listOf("/v12/mobile/answers", "/v12/mobile/answers", "/v12/mobile/visits", "/v12/mobile/visits"), requests)
            assertTrue("Dequeue onError" in app.logs())
        }
    }
}
