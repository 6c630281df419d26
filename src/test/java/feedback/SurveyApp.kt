/*
 * Builds one instance of the app for a test. It starts the survey server, clears the SDK kept by
 * an earlier test, creates MainActivity and initializes the SDK against the server. It then
 * replays Dart's setSettings and setup before resuming the activity, and waits for the campaigns
 * to load. Kotlin runs property initializers and init blocks in the order written, so the server
 * exists before the SDK is pointed at its url. Afterwards call, show and waitFor drive the app by
 * running the main looper, and close stops the server.
 */
package feedback

import android.app.Activity
import android.os.Looper
import feedback.ui.FeedbackClient
import ixrenia.Dart
import ixrenia.IxreNiaInitializer
import java.nio.file.Path
import java.nio.file.Paths
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.garsavik.android.MainActivity
import ru.ixrenia.pub.sdk.IxreNia
import survey.SurveyServer

/**
 * The app (MainActivity) with the survey SDK set up against the stand-in server serving
 * [campaigns], played from the Dart side of "ux_feedback"; the campaigns are loaded when it returns.
 */
class SurveyApp(campaigns: Path = Paths.get("stubs/survey/campaigns.json"), settings: Map<String, Any> = emptyMap()) : AutoCloseable {
    /**
     * Started first, so its url is ready for the initializer below.
     */
    val server: SurveyServer = SurveyServer.start(campaigns)

    init {
        // The SDK is kept once set up; each app starts without one, so MainActivity's own setup runs.
        IxreNia.Companion::class.java.getDeclaredField("sdk").apply { isAccessible = true }.set(null, null)
    }

    /**
     * Only created here; the activity starts and resumes after the setup calls.
     */
    val activityController = Robolectric.buildActivity(MainActivity::class.java).create()
    private val dart = Dart(activityController.get())

    init {
        // Set up from MainActivity's onCreate, as the app does, so the SDK tracks it from its start;
        // Dart's setup follows at once, before the campaigns can arrive.
        IxreNiaInitializer.initialize(RuntimeEnvironment.getApplication(), "ABCDEFGHIJKLMNOPQRSTUVWXY", server.url())
        // debugEnabled is always sent so log lines reach Dart for logs(); the test's settings are
        // merged after it and can override it.
        call("setSettings", mapOf("debugEnabled" to true) + settings)
        call("setup")
        activityController.start().postCreate(null).resume().visible()
        // Loading finishes asynchronously, so construction waits for onCampaignLoaded.
        waitFor("the campaigns") { sentToDart("onCampaignLoaded").isNotEmpty() }
    }

    /**
     * Read on each access, since the SDK object is created during setup.
     */
    val client: FeedbackClient
        get() = IxreNia.getSdk() as FeedbackClient

    /** Sends a call to the app and runs what it posts; its reply as [Dart.call] gives it. */
    fun call(method: String, arguments: Any? = null): String =
        dart.call(method, arguments).also { shadowOf(Looper.getMainLooper()).idle() }

    fun sentToDart(method: String): List<Any?> = dart.sentToDart(method)

    /** The SDK's log lines that reached Dart. */
    fun logs(): List<String> = sentToDart("onLogReceive").map { (it as Map<*, *>)["message"].toString() }

    /** Runs the main looper, whose clock follows the real one, until [condition] holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Gives up after 20 seconds of real time with an IllegalStateException naming what was
        // awaited.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Sleeping lets real time pass, then 20 ms of looper time runs, so delays measured on
            // the real clock come due.
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /** Starts the campaign of [event] and waits until its form shows. */
    fun show(event: String, attributes: List<Map<String, Any>> = emptyList()): Activity {
        // Counting shows before sending lets the same campaign be shown again within one test.
        val shown = sentToDart("onCampaignShow").size
        call("sendEvent", mapOf("event" to event, "attributes" to attributes))
        waitFor("the form of $event") { sentToDart("onCampaignShow").size > shown }
        // Returns the current activity, which is the new one after a recreate.
        return activityController.get()
    }

    /** The requests the server received to [path]. */
    fun received(path: String): List<String> = server.received.filter { it.split(" ")[1].startsWith(path) }

    override fun close() {
        server.close()
    }
}
