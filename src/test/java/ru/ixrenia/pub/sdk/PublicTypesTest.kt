/*
 * Tests the SDK's public value types: attribute order, hex colours, dp and px sizes, fonts, the
 * default theme, and how settings gate logging. Before each test the shared UxFbComponent is
 * pointed at the Robolectric application.
 */
package ru.ixrenia.pub.sdk

import android.app.Application
import android.content.res.Resources
import feedback.UxFbComponent
import feedback.ui.AttributesProvider
import feedback.ui.FeedbackLogger
import feedback.ui.LogListenerAdapter
import feedback.ui.LogMessage
import feedback.ui.SettingsAdapter
import ixrenia.StyleIds
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PublicTypesTest {
    /**
     * Pixel sizes in the dimension tests are this density times the dp value.
     */
    private val density = Resources.getSystem().displayMetrics.density

    @Before
    fun application() {
        UxFbComponent.uxFbComponent = object : UxFbComponent {
            override val application: Application = RuntimeEnvironment.getApplication()
        }
    }

    @Test
    fun attributesKeepTheirFirstPlaceAndLastValue() {
        val date = Date(0)
        // "plan" is added first as "gold" and later as 2.5, so it stays first in the keys but
        // carries 2.5.
        val attributes = UxFbAttributes().addValue("plan", "gold").addValue("age", 30).addValue("paid", true)
            .addValue("plan", 2.5).addValue("since", date)
        val params = AttributesProvider(attributes).params
        assertEquals(listOf("plan", "age", "paid", "since"), params.keys.toList())
        assertEquals(listOf<Any>(2.5, 30, true, date), params.values.toList())
    }

    @Test
    fun colorsReadAndWriteHex() {
        // Alpha comes first: 80 is alpha and FF0000 red.
        assertEquals(0x80FF0000.toInt(), UxFbColor.fromHex("#80FF0000").intValue)
        // Alpha FF is dropped, giving six digits; alpha 08 is kept, with its leading zero, as
        // eight.
        assertEquals("#00FF80", UxFbColor.fromInt(0xFF00FF80.toInt()).hexString)
        assertEquals("#0800FF80", UxFbColor.fromInt(0x0800FF80).hexString)
        val color = UxFbColor.fromHex("#123456")
        // Text that is not a colour is ignored and the old value stays.
        color.hexString = "not a colour"
        assertEquals("#123456", color.hexString)
    }

    @Test
    fun dimensKeepWholeDp() {
        assertEquals(10 * density, UxFbDimen.fromDp(10).pxValue, 0f)
        // 3.9 dp in pixels comes back as 3: the fraction is dropped, not rounded.
        assertEquals(3, UxFbDimen.fromPx(3.9f * density).dpValue)
    }

    @Test
    fun fontsFromNamesAssetsAndResources() {
        val bold = UxFbFont.fromName("serif", UxFbFont.BOLD, 18)
        assertEquals("serif", bold.name)
        assertEquals(UxFbFont.BOLD, bold.weight)
        assertEquals(18, bold.size.dpValue)
        // A missing asset or resource gives a font without a name, with the sizes asked for.
        assertEquals("", UxFbFont.fromAssets("fonts/missing.ttf", size = 12).name)
        // 0 is not a valid resource id.
        assertEquals(12, UxFbFont.fromResource(0, size = 12).size.dpValue)
        assertEquals("", UxFbFont.fromResource(0).name)
    }

    @Test
    fun themeFromTheDefaultStyle() {
        val theme = UxFbTheme.fromStyle(StyleIds.defaultTheme)
        // Set by the style
        assertEquals("#3D5AFE", theme.mainColor.hexString)
        assertEquals(22, theme.fontH1.size.dpValue)
        assertEquals(UxFbFont.BOLD, theme.fontH1.weight)
        assertEquals("sans-serif", theme.fontH1.name)
        // Left to the defaults
        assertEquals("#5C5C5C", theme.text02Color.hexString)
        assertEquals(8, theme.btnBorderRadius.dpValue)
    }

    @Test
    fun settingsDefaultIsFreshAndLogsFollowDebug() {
        // Each read of default gives a new object, so changing one leaves later reads at their
        // defaults.
        val settings = UxFbSettings.default
        settings.debugEnabled = true
        assertNotSame(settings, UxFbSettings.default)
        assertEquals(false, UxFbSettings.default.debugEnabled)

        val lines = mutableListOf<String>()
        val logger = FeedbackLogger(SettingsAdapter(settings), LogListenerAdapter(object : UxFbOnLogListener {
            override fun uxFbOnLog(message: String) { lines.add(message) }
        }), "SurveyKit")
        // With debug on, this is delivered as "Not found: order".
        logger.logEventWithParams(LogMessage.CAMPAIGN_NOT_FOUND, "order")
        // The logger is expected to see this change, so it must read the setting at each call
        // rather than copying it.
        settings.debugEnabled = false
        logger.logEvent(LogMessage.READY)
        assertEquals(listOf("Not found: order"), lines)
    }
}
