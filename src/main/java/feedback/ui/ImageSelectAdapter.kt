/*
 * Shows image uris in a RecyclerView and lets the user tap rows to pick them, up to three in total
 * once the images already in items are counted. Picks are kept as adapter positions in pick order.
 * Each bind reads them to draw either a numbered accent badge on a shrunken image or an empty
 * ring, and to dim and disable unpicked rows once the limit is reached. A tap in the view holder
 * toggles its position, asks RecyclerView to rebind the affected rows and reports the new count to
 * selectionListener. The adapter never adds to uris itself, so it must be filled from outside.
 */
package feedback.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.squareup.picasso.Picasso
import ixrenia.LayoutIds
import ixrenia.ResourceIds

/**
 * Only the size of items is read here, and that size counts against the three-picture limit.
 */
class ImageSelectAdapter(
    private val items: List<ImageData>,
    private val context: Context,
    private val imageFinder: ActivityHolder,
    private val design: StyleSource
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called after every tap with the number of rows now picked.
     */
    internal var selectionListener: ListListener? = null

    /**
     * Uris of the images shown in the list.
     */
    val uris = ArrayList<Uri>()

    /**
     * Adapter positions of the picked rows, in pick order; a row's badge number is its index here
     * plus one.
     */
    private val selectedPositions = ArrayList<Int>()

    /**
     * The picked images, in pick order.
     */
    val selectedUris: List<Uri>
        get() = selectedPositions.map { uris[it] }

    /**
     * Starts a new pick with no row picked.
     */
    fun clearSelection() = selectedPositions.clear()

    /**
     * Shared by every unpicked row and built on first use: a transparent oval with a 2 dp ring in
     * the background colour.
     */
    private val unselectedBadge: LayerDrawable by lazy {
        val shapeBuilder = ShapeBuilder().oval()
        shapeBuilder.state.solidColor = Color.TRANSPARENT
        val roundedShape = shapeBuilder.cornerRadius(20.dpToPxInt())
        roundedShape.state.strokeWidth = 2.dpToPxInt()
        roundedShape.state.strokeColor = design.backgroundColor.color
        LayerDrawableBuilder()
            .addLayer(roundedShape.build())
            .buildDrawable()
    }

    /**
     * Shared by every picked row: a filled oval in the accent colour, with the row's TextView
     * drawing the pick number over it.
     */
    private val selectedBadge: LayerDrawable by lazy {
        val shapeBuilder = ShapeBuilder().oval()
        shapeBuilder.state.solidColor = design.accentColor().color
        LayerDrawableBuilder()
            .addLayer(shapeBuilder.cornerRadius(20.dpToPxInt()).build())
            .buildDrawable()
    }

    // Already added pictures and the ones selected here may not exceed three.
    private fun isSelectionFull() =
        items.size + selectedPositions.size == 3

    /**
     * True when one more pick would reach the limit. Checked after a removal, it means the list
     * was full just before, e.g. items.size 1 with one pick left after removing one of two.
     */
    private fun isOneBeforeFull() =
        items.size + selectedPositions.size + 1 == 3

    /**
     * Press feedback for a row, using controlColor while pressed and backgroundColor otherwise. It
     * is called once per view holder, so each row owns its own state list.
     */
    private fun buildBackground(): StateListDrawable {
        val normalShape = ShapeBuilder().rectangle()
        normalShape.state.solidColor = design.backgroundColor.color
        val normal = normalShape.build()
        val pressedShape = ShapeBuilder().rectangle()
        pressedShape.state.solidColor = design.controlColor.color
        val pressed = pressedShape.build()
        val stateDrawable = StateDrawable()
        stateDrawable.pressedDrawable = pressed
        stateDrawable.defaultDrawable = normal
        return stateDrawable.buildStateList()
    }

    override fun getItemCount() = uris.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as SelectionViewHolder
        val binding = viewHolder.binding
        Picasso
            .get()
            .load(uris[viewHolder.adapterPosition])
            .fit()
            .noFade()
            .centerCrop()
            .into(binding.image)
        // A picked row shows its 1-based pick order, e.g. selectedPositions [4, 1] gives row 1 the
        // label 2. Its image is also scaled to 90%.
        if (selectedPositions.contains(viewHolder.adapterPosition)) {
            binding.selectionIndicator.setImageDrawable(selectedBadge)
            binding.selectionNumber.apply {
                text = (selectedPositions.indexOf(viewHolder.adapterPosition) + 1).toString()
                visibility = View.VISIBLE
            }
            binding.image.setScaleX(0.9f)
            binding.image.setScaleY(0.9f)
            // Enabled state and alpha are set on every branch because recycled holders may still
            // carry the dimmed state of another row.
            binding.root.isEnabled = true
            binding.root.alpha = 1.0f
        } else {
            // Once the limit is reached, unpicked rows are disabled so their click listener no
            // longer fires, and faded to half opacity.
            if (isSelectionFull()) {
                binding.root.isEnabled = false
                binding.root.alpha = 0.5f
            } else {
                binding.root.isEnabled = true
                binding.root.alpha = 1.0f
            }
            binding.selectionIndicator.setImageDrawable(unselectedBadge)
            binding.selectionNumber.visibility = View.INVISIBLE
            binding.image.setScaleX(1.0f)
            binding.image.setScaleY(1.0f)
        }
    }

    /**
     * Looks up each required child by id. The id variable ends up holding the first lookup that
     * failed, so the exception names the missing view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(LayoutIds.imageSelectItem, parent, false)
        var id = ResourceIds.selectionIndicator
        val selectionIndicator = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
        if (selectionIndicator != null) {
            id = ResourceIds.selectionNumber
            val selectionNumber = ViewBindings.findChildViewById<TextView>(view, id)
            if (selectionNumber != null) {
                id = ResourceIds.image
                val image = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
                if (image != null) {
                    val layout = view as ConstraintLayout
                    return SelectionViewHolder(
                        ImageSelectItemBinding(layout, selectionIndicator, selectionNumber, image)
                    )
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    inner class SelectionViewHolder(val binding: ImageSelectItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {

        /**
         * Background, click listener and text colour do not depend on the row, so they are set
         * once per holder rather than on each bind.
         */
        init {
            binding.root.background = buildBackground()
            binding.root.setOnClickListener(this)
            binding.selectionNumber.setTextColor(design.controlIconColor.color)
        }

        /**
         * Toggles this row's pick. The whole list is rebound only when the count crosses the
         * limit, because only then do unpicked rows change their dimmed state. Otherwise only this
         * row and the other picked rows, whose numbers may shift, are rebound.
         */
        override fun onClick(view: View) {
            if (selectedPositions.contains(adapterPosition)) {
                selectedPositions.remove(adapterPosition)
                // After a removal, one below the limit means the list was full a moment ago, so
                // the dimmed rows must be re-enabled.
                if (!isOneBeforeFull()) {
                    notifyItemChanged(adapterPosition, Unit)
                    refreshSelectedItems()
                } else {
                    notifyDataSetChanged()
                }
            } else {
                selectedPositions.add(adapterPosition)
                // This pick reached the limit, so every other unpicked row has to be dimmed.
                if (!isSelectionFull()) {
                    notifyItemChanged(adapterPosition, Unit)
                    refreshSelectedItems()
                } else {
                    notifyDataSetChanged()
                }
            }
            selectionListener?.onSelect(selectedPositions.size)
        }

        /**
         * Rebinds every other picked row so its badge number matches its new index in
         * selectedPositions.
         */
        private fun refreshSelectedItems() {
            selectedPositions.forEach { position ->
                if (position != adapterPosition) {
                    notifyItemChanged(position, Unit)
                }
            }
        }
    }
}
