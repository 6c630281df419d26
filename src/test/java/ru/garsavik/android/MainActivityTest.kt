/*
 * Starts MainActivity and sends setup over the channel. With the placeholder app id no SDK starts,
 * the wrong id is logged under IxreNia and the activity stays open; setup succeeds again after a
 * re-creation.
 */
package ru.garsavik.android

import ixrenia.Dart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import ru.ixrenia.pub.sdk.IxreNia

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startRegistersThePluginAndSurvivesThePlaceholderAppId() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        assertEquals("success null", Dart(controller.get()).call("setup"))
        assertNull(IxreNia.getSdk())
        assertTrue(ShadowLog.getLogsForTag("IxreNia").any { it.msg.contains("AppId is wrong: \"YOUR_IXRENIA_APP_ID\"") })
        assertFalse(controller.get().isFinishing)

        // A new Dart is made since the re-created activity is a different instance.
        controller.recreate()
        assertEquals("success null", Dart(controller.get()).call("setup"))
    }
}
