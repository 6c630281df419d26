/*
 * Queries the device's media store for images, newest first, and shows them through the given
 * adapter in a full-screen dialog with a three-column grid. The adapter holds both the image list
 * and the selection, so show resets them first and, when Attach is pressed, hands the adapter's
 * selected URIs to the callback.
 */
package feedback.ui

import android.app.Activity
import android.app.Dialog
import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.widget.Button
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ixrenia.R

/**
 * Lets the user pick images of the device's gallery to attach, as many as the field still takes.
 */
class ImagePicker(
    private val activity: Activity,
    private val items: List<ImageData>,
    private val design: StyleSource,
    private val adapter: ImageSelectAdapter
) {
    fun show(onPicked: (List<Uri>) -> Unit) {
        // Both are cleared first because the adapter is reused between shows; otherwise images
        // from the last query would appear twice.
        adapter.uris.clear()
        adapter.clearSelection()
        // query may return null, and the grid then opens empty.
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID),
            null, null, MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is the only projected column, _ID, which is turned into a content URI
                // for that image.
                adapter.uris.add(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)))
            }
        }
        val dialog = Dialog(activity, R.style.ScreenshotFullScreenDialogTheme)
        dialog.setContentView(R.layout.image_picker)
        val list = dialog.findViewById<RecyclerView>(R.id.imagePickerList)!!
        list.layoutManager = GridLayoutManager(activity, 3)
        list.adapter = adapter
        val attach = dialog.findViewById<Button>(R.id.imagePickerAttach)!!
        attach.isEnabled = false
        attach.setTextColor(design.buttonTextColor.color)
        attach.setBackgroundColor(design.buttonColor.color)
        adapter.selectionListener = object : ListListener {
            override fun onSelect(position: Int) {
                attach.isEnabled = position > 0
            }

            override fun onItemsChanged(items: ArrayList<*>) {}
        }
        attach.setOnClickListener {
            // The dialog closes before the callback runs, and the callback gets the selection as
            // it stood when Attach was pressed.
            dialog.dismiss()
            onPicked(adapter.selectedUris)
        }
        dialog.show()
    }
}
