package ixrenia

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import ru.garsavik.android.MainActivity

@RunWith(RobolectricTestRunner::class)
class IxreNiaPluginTest {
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
}
