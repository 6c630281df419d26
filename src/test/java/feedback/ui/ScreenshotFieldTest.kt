/*
 * Drives the screenshot field of one campaign through SurveyApp. Before each test a gallery of
 * three images is seeded, the bug campaign is shown and the dialog's decor view is kept as form,
 * whose views are found by id. Taking a screenshot, or picking from the gallery dialog and
 * attaching, adds thumbnails to imageContainer. counterText shows how many of the three allowed
 * images are held, or the field's warning. The last test calls ScreenshotCompressAction directly
 * to check how stored images are scaled and encoded.
 */
package feedback.ui

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import example.Gallery
import feedback.SurveyApp
import ixrenia.R
import java.nio.file.Paths
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The screenshot field as the presenter builds it: the campaign of stubs/survey/screenshot-campaign.json
 * shown through the SDK on the app's activity, with a gallery of three images on the device.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreenshotFieldTest {
    private lateinit var app: SurveyApp
    private lateinit var form: View

    @Before
    fun showTheCampaign() {
        // Seeded in this order, so the third gallery image is the blue one.
        Gallery.seed(Color.RED, Color.rgb(0, 160, 0), Color.BLUE)
        app = SurveyApp(Paths.get("stubs/survey/screenshot-campaign.json"))
        // Once show returns, the form is the latest dialog.
        app.show("bug")
        form = ShadowDialog.getLatestDialog().window!!.decorView
    }

    @After
    fun stopServer() = app.close()

    /**
     * Clicks without running the looper; callers wait or idle after it.
     */
    private fun click(id: Int) = form.findViewById<View>(id).performClick()

    private val thumbnails get() = form.findViewById<ViewGroup>(R.id.imageContainer)
    /**
     * Shows the image count out of the field's maximum of three, or the warning while a required
     * field is empty.
     */
    private val counter get() = form.findViewById<TextView>(R.id.counterText).text.toString()

    /** Takes a screenshot: the flash fades out, then the thumbnail shows. */
    private fun take() {
        // The thumbnail appears only after the flash's fade, so the wait counts children.
        val count = thumbnails.childCount
        click(R.id.feedbackFormScreenshotTakeButton)
        app.waitFor("the screenshot") { thumbnails.childCount == count + 1 }
    }

    /** Opens the picker; its list once Picasso has loaded the images. */
    private fun openPicker(): RecyclerView {
        click(R.id.feedbackFormScreenshotAttachButton)
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.imagePickerList)
        // The list is ready once it has one row per gallery image.
        app.waitFor("the gallery") { list.childCount == Gallery.images.size }
        return list
    }

    /**
     * Expects the row to be laid out; the !! fails otherwise.
     */
    private fun RecyclerView.row(position: Int) = findViewHolderForAdapterPosition(position)!!.itemView

    private fun RecyclerView.badge(position: Int) = row(position).findViewById<TextView>(R.id.selectionNumber)

    private fun attach(list: RecyclerView) {
        (list.parent as View).findViewById<View>(R.id.imagePickerAttach).performClick()
        // Attaching closes the picker, after which its images are in the field.
        app.waitFor("the attached images") { !ShadowDialog.getLatestDialog().isShowing }
    }

    @Test
    fun takenAndAttachedImagesAreShownPreviewedAndSentWithTheAnswers() {
        // The take button is a group whose second child holds its label.
        assertEquals("Take screenshot", form.findViewById<ViewGroup>(R.id.feedbackFormScreenshotTakeButton).getChildAt(1).let { (it as TextView).text })
        take()
        assertEquals("1/3", counter)

        val list = openPicker()
        // Picks the blue image; its badge shows its place in the pick order, 1.
        list.row(2).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", list.badge(2).text)
        attach(list)
        // One screenshot and one attached image make two of three.
        assertEquals(2, thumbnails.childCount)
        assertEquals("2/3", counter)

        // A tap on the second thumbnail opens the preview at that image.
        thumbnails.getChildAt(1).findViewById<View>(R.id.screenshotCard).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val preview = ShadowDialog.getLatestDialog() as ScreenshotPreviewDialog
        assertTrue(preview.isShowing)
        // The indicator counts from 1: the second of two images.
        assertEquals("2 / 2", preview.findViewById<TextView>(R.id.feedback_form_preview_page_indicator).text)
        preview.findViewById<View>(R.id.feedback_form_preview_close_button).performClick()
        assertFalse(preview.isShowing)

        // button_text sends the form, which uploads each image in a screenshots request of its
        // own.
        form.findViewById<View>(R.id.button_text).performClick()
        app.waitFor("the screenshots on the server") { app.server.received.count { it.startsWith("POST /v12/mobile/screenshots") } == 2 }
        val sent = app.server.received.filter { it.startsWith("POST /v12/mobile/screenshots") }
            .map { JsonParser.parseString(it.substringAfter(" {").let { body -> "{$body" }).asJsonObject }
        assertEquals(listOf("shot", "shot"), sent.map { it["fieldId"].asString })
        val images = sent.map { Base64.decode(it["image"].asString, Base64.DEFAULT).let { b -> BitmapFactory.decodeByteArray(b, 0, b.size) } }
        // The taken screenshot is as wide as the form's root view.
        assertEquals(form.rootView.width, images[0].width)
        // The blue gallery image, picked third in the list.
        assertEquals(600 to 800, images[1].width to images[1].height)
        assertEquals(Color.BLUE, images[1].getPixel(10, 10))
    }

    @Test
    fun aRequiredFieldWarnsAndThePickerTakesThreeImagesLessThoseAdded() {
        // The field's question shows with its required mark.
        assertEquals("Show us what went wrong", form.findViewById<TextView>(R.id.titleText).takeIf { it.isShown }?.text.toString())
        assertTrue(form.findViewById<View>(R.id.requiredMark).isShown)
        // The field is required: without an image the form stays with the field's warning.
        form.findViewById<View>(R.id.button_text).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The warning takes the counter's place.
        assertEquals("Please add an image", counter)
        take()
        val list = openPicker()
        list.row(0).performClick()
        list.row(1).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Badges number the picks in the order made.
        assertEquals(listOf("1", "2"), listOf(list.badge(0).text, list.badge(1).text))
        // One screenshot and two picks make three: the third image can't be picked.
        assertFalse(list.row(2).isEnabled)
        // Unpicking the first renumbers the rest, so row 1 becomes 1, and a place frees for row 2.
        list.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", list.badge(1).text)
        assertTrue(list.row(2).isEnabled)
        list.row(2).performClick()
        attach(list)
        assertEquals("3/3", counter)

        // The field is full: the buttons dim and take no more images.
        assertEquals(0.6f, form.findViewById<View>(R.id.feedbackFormScreenshotTakeButton).alpha)
        click(R.id.feedbackFormScreenshotTakeButton)
        // A second of looper time would let a capture finish; none is added.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(3, thumbnails.childCount)

        // The close button of a thumbnail deletes it once confirmed.
        thumbnails.getChildAt(0).findViewById<View>(R.id.screenshotButton).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, thumbnails.childCount)
        assertEquals("2/3", counter)
        // Below the limit the button is back at full alpha.
        assertEquals(1f, form.findViewById<View>(R.id.feedbackFormScreenshotTakeButton).alpha)

        // A new pick starts with none picked and counts the two images left.
        val again = openPicker()
        again.row(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1", again.badge(0).text)
        // Three allowed less the two held leaves one pick, so after one pick the next row is
        // disabled.
        assertFalse(again.row(1).isEnabled)
    }

    @Test
    fun screenshotsAreStoredAsWebpWithTheLongestSideAtMost1024() {
        // Each ImageData the action stores is handed to the lambda and kept here.
        val stored = mutableListOf<ImageData>()
        val large = Bitmap.createBitmap(2048, 1536, Bitmap.Config.ARGB_8888)
        val small = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)
        // The large bitmap goes in first, so stored keeps that order.
        ScreenshotCompressAction { stored += it }.apply { invoke(large); invoke(small) }
        val sizes = stored.map { BitmapFactory.decodeByteArray(it.image, 0, it.image.size).let { b -> b.width to b.height } }
        // 2048 by 1536 halves to 1024 by 768, its longest side at 1024; 800 by 600 is already
        // within it and kept.
        assertEquals(listOf(1024 to 768, 800 to 600), sizes)
        // A WebP file starts with the RIFF container tag.
        assertEquals("RIFF", String(stored[0].image, 0, 4))
        // The preview equals the large bitmap passed in, not a copy scaled to 1024.
        assertEquals(large, stored[0].preview)
    }
}
