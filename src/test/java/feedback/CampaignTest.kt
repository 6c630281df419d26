/*
 * Drives survey campaigns end to end through SurveyApp and Screen. Each test builds an app, sends
 * Dart calls such as sendEvent, setTheme or stopCampaign, then taps and types on the form that
 * shows. It then checks what reached Dart through sentToDart, what the server received and what
 * the views show. Campaigns start asynchronously, some after a delay, so every check that depends
 * on one goes through waitFor, which runs the main looper alongside the real clock. Each test
 * closes its app through use, which stops the server.
 */
package feedback

import android.app.Activity
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import feedback.shared.sdk.utils.exradiolayout.CompoundFrameLayout
import feedback.ui.FeedbackDialogWindow
import feedback.ui.SurveyBottomSheetDialog
import java.nio.file.Paths
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import ru.ixrenia.pub.sdk.UxFbLifecycleActivity
import ru.ixrenia.pub.sdk.UxFbLifecycleRule
import ru.ixrenia.pub.sdk.UxFbOnEventsListener

/**
 * A campaign run end to end as the app runs it: MainActivity with the SDK set up, the Dart side's
 * calls, a user on the form, the stand-in server (stubs/survey/campaigns.json and rules.json).
 */
@RunWith(RobolectricTestRunner::class)
class CampaignTest {
    /**
     * The attribute list that passes the support campaign's check on plan; a plan of bronze is
     * refused, as the first test shows.
     */
    private val gold = listOf(mapOf("name" to "plan", "value" to "gold"))
    /**
     * Path of the rules.json test resource, given to SurveyApp as its campaigns file in the tests
     * of transforms, required fields and the one-number rating; the !! fails the test at once if
     * the resource is missing.
     */
    private val rules = Paths.get(javaClass.getResource("/rules.json")!!.toURI())

    /** The answers of each field that reached Dart, by field id. */
    private fun answered(app: SurveyApp): Map<String, List<String>> {
        // Takes the one onCampaignAnswered call (single throws if there were none or several) and
        // parses its fieldValues, which arrive as a JSON string mapping each field id to an array.
        val values = JSONObject((app.sentToDart("onCampaignAnswered").single() as Map<*, *>)["fieldValues"] as String)
        // Turns each JSON array into a list of strings, so an entry f1 holding the array ["bad"]
        // becomes f1 to listOf("bad").
        return values.keys().asSequence().associateWith { id -> values.getJSONArray(id).let { a -> List(a.length()) { a.getString(it) } } }
    }

    /**
     * An unknown event is reported to Dart as an error whose message is the event name, a failed
     * attribute check shows only in the logs, and a passing one starts the campaign after its
     * delay and posts a visit.
     */
    @Test
    fun anEventStartsItsCampaignOnceItsChecksPass() {
        SurveyApp().use { app ->
            app.call("sendEvent", mapOf("event" to "unknown"))
            assertEquals(listOf(mapOf("message" to "unknown")), app.sentToDart("onCampaignReceiveError"))

            // The server's check refuses a plan that the campaign's LIST attribute lacks.
            app.call("sendEvent", mapOf("event" to "support", "attributes" to listOf(mapOf("name" to "plan", "value" to "bronze"))))
            // The refusal reaches Dart only as a log line, which SurveyApp makes possible by
            // always turning debugEnabled on; the check answers asynchronously, hence the wait.
            app.waitFor("the refusal") { "Can't start: support, attributes is: {plan=false} " in app.logs() }
            assertTrue(app.sentToDart("onCampaignShow").isEmpty())

            // show waits until onCampaignShow grows, which here takes the campaign's two seconds
            // of real time, so the delayed-start log line is already there.
            app.show("support", gold)
            assertTrue("Delayed start: support, after 2 seconds" in app.logs())
            assertEquals(listOf(mapOf("eventName" to "support")), app.sentToDart("onCampaignShow"))
            // The visit is posted after the show and needs its own wait; each received entry reads
            // as method, path and JSON body.
            app.waitFor("the visit") { app.received("/v12/mobile/visits").isNotEmpty() }
            assertEquals("""POST /v12/mobile/visits {"campaignId":102}""", app.received("/v12/mobile/visits").single())
        }
    }

    /**
     * Opacity 50 shows as alpha 0x7F, 127 of 255, in the dim colour of the popup's background.
     */
    @Test
    fun bothFormsShowOnTheActivityWithTheirFrame() {
        SurveyApp(settings = mapOf("popupUiBlackoutOpacity" to 50, "popupUiBlackoutBlur" to 10)).use { app ->
            val activity = app.show("purchase")
            val popup = ShadowDialog.getLatestDialog()
            assertTrue(popup is FeedbackDialogWindow && popup.isShowing)
            // Behind the form: the screen's capture, blurred, under the dim colour at half opacity.
            app.waitFor("the background") { popup.window!!.decorView.background is LayerDrawable }
            val background = popup.window!!.decorView.background as LayerDrawable
            assertEquals(0x7F000000, (background.getDrawable(1) as ColorDrawable).color)
            // The dialog's context wraps the activity the form was started on.
            assertSame(activity, (popup.context as ContextWrapper).baseContext)
            // The purchase campaign shows its page counter and its logo, both looked up by text or
            // id name.
            assertNotNull(Screen.find("1/3"))
            assertNotNull(Screen.find("logo"))
            // close_layout shows no text and is matched by its id name; tap runs the looper, so
            // the popup is gone by the next line.
            Screen.tap("close_layout")
            assertFalse(popup.isShowing)

            // The support campaign shows as a bottom sheet, opened fully expanded.
            app.show("support", gold)
            val sheet = ShadowDialog.getLatestDialog() as SurveyBottomSheetDialog
            assertTrue(sheet.isShowing)
            assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheet.behavior.state)
            // No counter and no logo where the campaign turns them off.
            assertEquals("", (Screen.shown("page_counter") as TextView).text)
            assertNull(Screen.find("logo"))
            // The form image reaches its ImageView as a bitmap 96 pixels wide.
            assertEquals(96, ((Screen.shown("formImage") as ImageView).drawable as BitmapDrawable).bitmap.width)
        }
    }

    /**
     * fieldsEventEnabled is turned on so the form's answers reach Dart as onCampaignAnswered,
     * which answered() reads at the end.
     */
    @Test
    fun everyFieldTakesItsAnswer() {
        SurveyApp(settings = mapOf("fieldsEventEnabled" to true)).use { app ->
            app.show("purchase")
            assertNotNull(Screen.find("Your purchase"))
            // Next on an unanswered required field keeps the form on its first page with the
            // field's warning.
            Screen.tap("Next")
            assertNotNull(Screen.find("Please choose an answer"))
            assertNotNull(Screen.find("1/3"))

            Screen.tap("Bad")
            Screen.tap("Shoes")
            Screen.tap("Hats")
            // The exceptional option clears the others.
            Screen.tap("Nothing")
            // type fills the first empty input on the screen, here the why field.
            Screen.type("Too slow")
            Screen.tap("Next")
            // Shoes belongs to the first page, so its absence shows the next page is on.
            assertNull(Screen.find("Shoes"))
            // 9 and 4 label points of sliders, and tap touches the slider under the label; 4#2 is
            // the second view showing 4, since the NPS slider above also shows a 4.
            Screen.tap("9")
            Screen.tap("4#2")
            // The smile is found by its id name; the answers below record it in mood as 3.
            Screen.tap("iv_smile4")
            Screen.tap("Next")
            assertNotNull(Screen.find("I accept the terms"))
            Screen.type("me@example.org")
            // Close on the last page ends the form; the answers are sent afterwards, hence the
            // wait.
            Screen.tap("Close")

            app.waitFor("the answers") { app.sentToDart("onCampaignAnswered").isNotEmpty() }
            assertEquals(
                mapOf("f1" to listOf("bad"), "f2" to listOf("none"), "why" to listOf("Too slow"), "nps" to listOf("9"),
                    "rate" to listOf("4"), "mood" to listOf("3"), "mail" to listOf("me@example.org")),
                answered(app)
            )
        }
    }

    /**
     * The route campaign's Next follows the answer: B goes on to the next page, C jumps to the
     * last page and A opens a link.
     */
    @Test
    fun buttonsFollowTheTransforms() {
        // The plan property fills the link's query below; tier is never set and shows as nodata.
        SurveyApp(rules).use { app ->
            app.call("setProperties", mapOf("properties" to mapOf("plan" to "gold")))
            // No transition holds: the next page.
            app.show("route")
            Screen.tap("B")
            Screen.tap("Next")
            assertNotNull(Screen.find("2/3"))
            // stopCampaign closes the open form so the next show starts the campaign afresh.
            app.call("stopCampaign")

            // A jump to the last page, which closes itself after a second.
            app.show("route")
            Screen.tap("C")
            Screen.tap("Next")
            assertNotNull(Screen.find("3/3"))
            // onCampaignFinish counts across the whole test: one after the auto-close, two after
            // the link.
            app.waitFor("the auto-close") { app.sentToDart("onCampaignFinish").size == 1 }

            // A link: opened with the user's properties, and the form closes.
            val activity = app.show("route")
            Screen.tap("A")
            Screen.tap("Next")
            // The link goes out as an activity start from the form's activity, read from its
            // shadow.
            val link = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, link.action)
            assertEquals("https://127.0.0.1/help?plan=gold&tier=nodata", link.dataString)
            assertEquals(2, app.sentToDart("onCampaignFinish").size)
        }
    }

    /**
     * The closed purchase form is reported with a zero-based page: after one Next it is on page 1
     * of 3. Both the closed and the sent form post their answers, properties included.
     */
    @Test
    fun resultsAndPropertiesReachTheServerAndDart() {
        SurveyApp().use { app ->
            app.call("setProperties", mapOf("properties" to mapOf("plan" to "gold")))
            app.show("purchase")
            Screen.tap("Good")
            Screen.tap("Next")
            Screen.tap("close_layout")
            assertEquals(listOf(mapOf("eventName" to "purchase", "terminatedPage" to 1, "totalPages" to 3)), app.sentToDart("onCampaignTerminate"))

            app.show("support", gold)
            Screen.tap("9")
            Screen.tap("Send")
            assertEquals(listOf(mapOf("eventName" to "support")), app.sentToDart("onCampaignFinish"))
            // Both answers are posted asynchronously, the closed form's as well as the sent one's,
            // so the wait is for two.
            app.waitFor("both answers") { app.received("/v12/mobile/answers").size == 2 }
            // Each entry is method, path and body; cutting at the first space and brace and
            // putting the brace back leaves the JSON body.
            val (first, second) = app.received("/v12/mobile/answers").map { JSONObject(it.substringAfter(" {").let { body -> "{$body" }) }
            // The closed form reports only the page it answered, p1, with good as its first
            // field's value.
            assertEquals(listOf("p1"), List(first.getJSONArray("pages").length()) { first.getJSONArray("pages").getJSONObject(it).getString("pageId") })
            assertEquals("good", first.getJSONArray("pages").getJSONObject(0).getJSONArray("fields").getJSONObject(0).getJSONArray("values")[0])
            // Properties set from Dart travel with the answers.
            assertEquals("gold", second.getJSONObject("properties").getString("plan"))
            assertEquals("9", second.getJSONArray("pages").getJSONObject(0).getJSONArray("fields").getJSONObject(0).getJSONArray("values")[0])
        }
    }

    @Test
    fun theThemeShowsInTheFormsAndStopClosesThem() {
        SurveyApp().use { app ->
            app.call("setTheme", mapOf("text01Color" to "#FF112233", "btnTextColor" to "#FF445566", "fontH1Size" to 30.0))
            val activity = app.show("purchase")
            val header = Screen.shown("Your purchase") as TextView
            assertEquals(0xFF112233.toInt(), header.currentTextColor)
            // The size of 30 is scaled by the display density into pixels, so textSize equals 30
            // times density.
            assertEquals(30 * activity.resources.displayMetrics.density, header.textSize)
            assertEquals(0xFF445566.toInt(), (Screen.shown("Next") as TextView).currentTextColor)

            app.call("stopCampaign")
            // stopCampaign dismisses the shown dialog at once.
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
            // A start waiting for its delay is cancelled too.
            app.call("sendEvent", mapOf("event" to "support", "attributes" to gold))
            app.call("stopCampaign")
            // Support waits two seconds before it shows; three seconds of real time let that delay
            // run out, and only the earlier purchase show is counted.
            val end = System.currentTimeMillis() + 3000
            app.waitFor("the delay to pass") { System.currentTimeMillis() > end }
            assertEquals(1, app.sentToDart("onCampaignShow").size)
        }
    }

    /**
     * Tracked by the SDK from onResume on, as its lifecycle annotation says, so the test can see
     * when the tracker switches to it.
     */
    @UxFbLifecycleActivity(UxFbLifecycleRule.ON_RESUME)
    class TrackedOnResume : Activity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            // The theme is set before super.onCreate so it applies to the window created there.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
        }
    }

    /**
     * Checks how the SDK's activity holder follows activities, how a form comes back after
     * re-creation and how it ends with its activity.
     */
    @Test
    fun aFormLivesWithItsActivity() {
        SurveyApp(rules).use { app ->
            val tracker = app.client.feedbackSDK.activityHelper.activityHolder
            val controller = Robolectric.buildActivity(TrackedOnResume::class.java).create().start()
            // Created and started only, the ON_RESUME activity is not yet tracked: the holder
            // still has MainActivity.
            assertSame(app.activityController.get(), tracker.activity)
            controller.resume().visible()
            assertSame(controller.get(), tracker.activity)

            // The required campaign shows on the tracked activity; the choice and the text given
            // below must come back after re-creation.
            app.show("required")
            Screen.tap("Y")
            Screen.type("me@example.org")
            // Re-creation builds a new activity; the wait matches the typed input's context to it,
            // which shows the form was shown again there.
            controller.recreate()
            app.waitFor("the form again") { Screen.find("me@example.org")?.context === controller.get() }
            assertSame(controller.get(), tracker.activity)
            // The view showing Y sits two levels under its option's CompoundFrameLayout, whose
            // checked state came back.
            assertTrue((Screen.shown("Y").parent.parent as CompoundFrameLayout).checked)

            // The form ends with its activity, and is reported once.
            controller.get().finish()
            // The answers are posted once the activity is destroyed; the extra 2.5 seconds leave
            // time for a second report, which must not come.
            controller.pause().stop().destroy()
            app.waitFor("the answers") { app.received("/v12/mobile/answers").isNotEmpty() }
            val end = System.currentTimeMillis() + 2500
            app.waitFor("any second report") { System.currentTimeMillis() > end }
            assertEquals(1, app.received("/v12/mobile/answers").size)
            // terminatedPage 0: the form was still on the first of its two pages.
            assertEquals(listOf(mapOf("eventName" to "required", "terminatedPage" to 0, "totalPages" to 2)), app.sentToDart("onCampaignTerminate"))
        }
    }

    @Test
    fun aListenerOfTheHostKeepsTheAnswersItIsGiven() {
        SurveyApp(settings = mapOf("fieldsEventEnabled" to true)).use { app ->
            val dart = app.client.campaignListener!!
            var kept: Map<String, Array<String>> = emptyMap()
            // Delegation keeps every other event going to Dart, so onCampaignFinish still arrives;
            // only the fields event is captured.
            app.client.campaignListener = object : UxFbOnEventsListener by dart {
                override fun uxFbOnFieldsEvent(campaignId: Int, eventName: String, fieldValues: Map<String, Array<String>>) {
                    kept = fieldValues
                }
            }
            app.show("support", gold)
            Screen.tap("9")
            Screen.tap("Send")
            app.waitFor("the finish") { app.sentToDart("onCampaignFinish").isNotEmpty() }
            // The captured map holds the NPS answer as an array, turned into a list to compare.
            assertEquals(listOf("9"), kept["nps"]?.toList())
        }
    }

    /**
     * inputBgColor fills the text input's background; only the fill colour is checked.
     */
    @Test
    fun textInputsAreFilledWithTheInputBackground() {
        SurveyApp().use { app ->
            app.call("setTheme", mapOf("inputBgColor" to "#FF778899", "inputBorderColor" to "#FFAABBCC"))
            app.show("support", gold)
            val input = Screen.all().filterIsInstance<EditText>().single()
            // background.current is the drawable for the input's current state, a GradientDrawable
            // whose fill is a ColorStateList.
            assertEquals(0xFF778899.toInt(), (input.background.current as GradientDrawable).color!!.defaultColor)
        }
    }

    /** On a narrow screen the only number of a rating is narrower than the slider's thumb. */
    @Test
    @Config(qualifiers = "w100dp-h400dp")
    fun aRatingOfOneNumberShows() {
        // rules.json holds the one campaign, a rating with a single number.
        SurveyApp(rules).use { app ->
            app.show("one")
            assertNotNull(Screen.find("1"))
        }
    }
}
