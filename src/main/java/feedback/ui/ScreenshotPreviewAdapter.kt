/*
 * A RecyclerView adapter over a fixed list of ImageData: getItemCount follows the list, each
 * holder wraps an inflated image view, and binding sets the item's preview bitmap and a click
 * listener.
 */
package feedback.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import ixrenia.R

/**
 * The preview's pages: each screenshot full size; a tap is passed to [onItemClick].
 */
class ScreenshotPreviewAdapter(private val items: List<ImageData>) :
    RecyclerView.Adapter<ScreenshotPreviewAdapter.PageHolder>() {

    /**
     * Read when a tap happens, so it may be set after binding; while it is null, taps do nothing.
     */
    var onItemClick: ((View) -> Unit)? = null

    class PageHolder(val image: AppCompatImageView) : RecyclerView.ViewHolder(image)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
        PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.screenshot_preview_item, parent, false) as AppCompatImageView)

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        holder.image.setImageBitmap(items[position].preview)
        holder.image.setOnClickListener { view -> onItemClick?.invoke(view) }
    }

    override fun getItemCount() = items.size
}
