/*
 * Calls the plug-in as Dart would: argument checks, unknown methods and success replies with no
 * SDK started, then, through SurveyApp, how a date attribute's text becomes a time.
 */
package ixrenia

import feedback.SurveyApp
import java.nio.file.Paths
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.garsavik.android.MainActivity

@RunWith(RobolectricTestRunner::class)
class IxreNiaPluginTest {
    /**
     * JUnit makes a new instance per test, so each test drives its own MainActivity.
     */
    private val dart = Dart(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    @Test
    fun channelChecksArgumentsAndAnswersUnknownMethods() {
        assertEquals("error BAD_ARGS Wrong arg event", dart.call("sendEvent", mapOf("attributes" to emptyList<Any>())))
        assertEquals("error BAD_ARGS Wrong arg event", dart.call("sendEvent", mapOf("event" to 5)))
        assertEquals("error BAD_ARGS Wrong arg properties", dart.call("setProperties", mapOf("properties" to "a=1")))
        assertEquals("notImplemented", dart.call("getVersion"))
    }

    @Test
    fun everyMethodSucceedsWithoutAnSdk() {
        for (method in listOf("setup", "setSettings", "setTheme", "stopCampaign")) {
            assertEquals("success null", dart.call(method, emptyMap<String, Any>()))
        }
        assertEquals("success null", dart.call("sendEvent", mapOf("event" to "purchase")))
        assertEquals("success null", dart.call("setProperties", mapOf("properties" to mapOf("tier" to "gold"))))
    }

    @Test
    fun dateAttributesAreReadToTheMillisecondAndInUtcWhenMarkedZ() {
        val zone = TimeZone.getDefault()
        // Moscow is three hours ahead of UTC; the zone is JVM-wide, so finally puts the old one
        // back.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        try {
            SurveyApp(Paths.get(javaClass.getResource("/rules.json")!!.toURI())).use { app ->
                // "dated" starts from 2024-06-01, local midnight.
                app.call("sendEvent", mapOf("event" to "dated",
                    "attributes" to listOf(mapOf("name" to "since", "value" to "2024-05-31T23:59:59.999999"))))
                // A microsecond before local midnight, so refused; rounding the extra digits up
                // would reach midnight and pass.
                app.waitFor("the refusal") { "Can't start: dated, attributes not valid" in app.logs() }
                // 22:00 UTC is 01:00 in Moscow, after midnight; read as local time it would be two
                // hours early.
                app.show("dated", listOf(mapOf("name" to "since", "value" to "2024-05-31T22:00:00.000Z")))
            }
        } finally {
            TimeZone.setDefault(zone)
        }
    }
}
