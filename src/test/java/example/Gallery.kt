/*
 * Answers MediaStore image queries from a list of temporary PNG files, so that the app's picker
 * and Picasso find images under Robolectric. seed draws the files, registers each file's bytes
 * with the shadow content resolver under its image URI, and installs this provider and Picasso's.
 * query then answers from the shared images list, where the image at index i has id i + 1. seed
 * must run before anything queries, and each call replaces the earlier images.
 */
package example

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import com.squareup.picasso.PicassoProvider
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The device's gallery as the screenshot field's picker reads it: MediaStore's images, here a few
 * PNGs of one colour each, with a white disc so that one can tell them apart from a plain fill.
 */
class Gallery : ContentProvider() {
    override fun onCreate() = true

    /** The images' ids (1, 2, ...), or one image's row; columns other than the id are 0. */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(projection ?: arrayOf(MediaStore.Images.Media._ID)).apply {
            // The collection URI ends in media and lists every id, so three images give rows 1, 2
            // and 3; any other URI is taken as one item and answers with its own id.
            val ids = if (uri.lastPathSegment == "media") 1L..images.size else listOf(ContentUris.parseId(uri))
            // Rows follow the projection's column order; with no projection the cursor has only
            // the id column.
            ids.forEach { id -> addRow(columnNames.map { if (it == MediaStore.Images.Media._ID) id else 0 }) }
        }

    /**
     * Types, inserts, deletes and updates are not served: null and 0 report that nothing was done.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        val images = mutableListOf<File>()

        /**
         * Fills the gallery with one image per colour, each read through the content resolver; Picasso gets the
         * provider the app's merged manifest declares.
         */
        fun seed(vararg colors: Int) {
            // Clearing first makes the ids start at 1 again on every seed.
            images.clear()
            colors.forEach { color ->
                val bitmap = Bitmap.createBitmap(600, 800, Bitmap.Config.ARGB_8888)
                Canvas(bitmap).apply {
                    drawColor(color)
                    // A disc of radius 150 at the centre of the 600 by 800 bitmap.
                    drawCircle(300f, 400f, 150f, Paint().apply { this.color = Color.WHITE })
                }
                images += File.createTempFile("gallery", ".png").apply {
                    deleteOnExit()
                    outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                }
            }
            images.forEachIndexed { i, file ->
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, i + 1L)
                // Opening an image URI through the content resolver then streams that file; the
                // ids match query's because both count from 1.
                shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
            }
            Robolectric.setupContentProvider(Gallery::class.java, MediaStore.AUTHORITY)
            Robolectric.setupContentProvider(PicassoProvider::class.java, "ru.garsavik.android.com.squareup.picasso")
        }
    }
}
