/*
 * Builds a numbered rating scale over a SeekBar: one text view per rating number is inflated into
 * a container, and the bar's maximum is matched to that container's width so a progress value maps
 * to a number. Sizing needs real widths, so setup and programmatic selection run at once only if
 * the bar is already laid out, otherwise on its next layout. The seek listener restyles each
 * TextSizeAdjuster as progress moves, records the user's choice, reports it through onStep on
 * release and snaps the thumb to that number.
 */
package feedback.ui

import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import feedback.shared.sdk.api.network.entities.Field
import res.DrawableIds
import ixrenia.LayoutIds

class RatingWidgetController(
    private val binding: RatingLayoutBinding,
    val design: StyleSource,
    private val onRatingChangeListener: StepListener,
    private val field: Field
) {

    /**
     * A missing rating count is treated as zero, which inflates no numbers and never takes the
     * container-widening branch.
     */
    private fun getRatingCount(): Int = field.ratingCount ?: 0

    /**
     * The three thumbs differ only in the box colour: control colour when idle, active colour when
     * selected, error colour for highlight. Property initializers run in declaration order, so
     * these exist before init uses them.
     */
    val thumbDrawableNormal: LayerDrawable =
        buildThumbDrawable(
            design.controlColor.color,
            design.backgroundColor.color, design.controlColor.color
        )

    val thumbDrawableSelected =
        buildThumbDrawable(
            design
                .controlActiveColor.color,
            design.backgroundColor.color,
            design.controlColor.color
        )

    val thumbDrawableHighlight: LayerDrawable =
        buildThumbDrawable(
            design.errorColor().color,
            design.backgroundColor.color,
            design.controlColor.color
        )

    val ratingItems = mutableListOf<TextSizeAdjuster>()
    /**
     * Turns true on the first touch and nothing here resets it, so the thumb switches to the
     * selected look only once; the listener passes it to updateStyle.
     */
    var userDragging = false
    var suppressSnap = false
    /**
     * Set only by user-driven progress changes or by selectRating, so programmatic progress moves
     * don't change the chosen number.
     */
    var selectedValue: Int? = null

    private fun getSeekBar() = binding.feedbackFormRatingWidget.feedbackFormRatingWidgetSeekBar

    /** Build thumb programmatically */
    private fun buildThumbDrawable(boxColor: Int, circleColor: Int, arrowColor: Int): LayerDrawable {
        val arrowSrc = ContextCompat.getDrawable(binding.root.context, DrawableIds.thumbArrows)!!

        // Layers stack from a 48 dp outer ring at alpha 77 of 255, through a solid box and a
        // background-coloured circle inset by 4 and 8 dp, to the tinted arrow icon inset by 18 dp.
        return LayerDrawableBuilder()
            .addLayer(ShapeBuilder().oval().apply { params.color = ColorUtils.setAlphaComponent(boxColor, 77) }
                .size(48.dpToPxInt()).build())
            .addLayer(ShapeBuilder().oval().apply { params.color = boxColor }.build()).setLastLayerMargin(4.dpToPxInt())
            .addLayer(ShapeBuilder().oval().apply { params.color = circleColor }.build()).setLastLayerMargin(8.dpToPxInt())
            .addLayer(ShapeBuilder().apply {
                drawable = DrawableCompat.wrap(arrowSrc).apply {
                    DrawableCompat.setTintList(arrowSrc, ColorStateList.valueOf(arrowColor))
                }
            }
                 .build()).setLastLayerMargin(18.dpToPxInt())
            .buildDrawable()
    }


    fun tintProgress(color: Int) {
        val progress = getSeekBar().progressDrawable
        DrawableCompat.setTintList(DrawableCompat.wrap(progress), ColorStateList.valueOf(color))
    }

    /**
     * Setting 0 before max / 2 makes the second assignment a real change even when the bar is
     * already centred, because SeekBar ignores setting the same progress; the thumb always ends up
     * in the middle.
     */
    fun setThumbDrawable(drawable: LayerDrawable) {
        getSeekBar().thumb = drawable
        getSeekBar().thumbOffset = 0
        getSeekBar().progress = 0
        getSeekBar().progress = getSeekBar().max / 2
    }

    /**
     * Declared above init so it is already assigned when init attaches it.
     */
    private val seekListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, newProgress: Int, fromUser: Boolean) {
            // Each item decides from the progress whether it is the hit one. If several report
            // true, the last in order wins, and only user drags store it.
            ratingItems.forEach { item ->
                if (item.updateStyle(newProgress, userDragging, suppressSnap) && fromUser) {
                    selectedValue = item.number
                }
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
            suppressSnap = false
            if (!userDragging) {
                userDragging = true
                setThumbDrawable(thumbDrawableSelected)
                tintProgress(ColorUtils.setAlphaComponent(design.controlActiveColor.color, 77))
            }
        }

        // The choice is reported first. The thumb then jumps to the snap position of the first
        // item whose range holds the offset-adjusted progress; with no match the progress stays
        // where it was released.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            selectedValue?.let { onRatingChangeListener.onStep(it) }

            val snapped = ratingItems.firstOrNull { item ->
                item.progressRange.value.contains(item.computeOffset(seekBar.progress) + seekBar.progress)
            }
            seekBar.progress = snapped?.snapProgress?.value ?: seekBar.progress
        }
    }

    /**
     * The bar starts with the idle thumb and a faded control-colour track. The listener is
     * attached only after the maximum and the centred progress are set, so this setup never
     * reaches the rating items through onProgressChanged.
     */
    init {
        setThumbDrawable(thumbDrawableNormal)
        tintProgress(ColorUtils.setAlphaComponent(design.controlColor.color, 77))

        var lastRatingView: AppCompatTextView? = null
        for (i in 1..getRatingCount()) {
            with(binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer) {
                LayoutInflater.from(context).inflate(LayoutIds.view_rating_number, this, true)
                // Inflating with attachToRoot true adds the new number view as the container's
                // last child, so it is fetched from there.
                val tv = getChildAt(childCount - 1) as AppCompatTextView?
                if (tv != null) {
                    lastRatingView = tv
                    tv.setTextColor(design.textColor.color)
                    ratingItems.add(TextSizeAdjuster(tv, i, this, design))
                }
            }
        }

        val seekBar = getSeekBar()

        // Sizing needs the bar's real width; if layout hasn't happened yet, the same steps run
        // once in the layout-change listener below.
        if (seekBar.isLaidOut && !seekBar.isLayoutRequested) {
            val lp = binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.layoutParams
            if (lp != null) {
                val lastRatingTextWidth =
                    lastRatingView?.measuredWidth ?: Int.MAX_VALUE
                var thumbWidth = 48.dpToPxInt()
                if (thumbWidth > lastRatingTextWidth && getRatingCount() > 1) { // Widen the container when two or more rating numbers are narrower than the thumb
                    // Example: a 600 px bar, a 144 px thumb and 5 numbers give stepWithThumb 456
                    // and a container width of 456 / 4 + 456 = 570, which also becomes the bar's
                    // maximum. The count check keeps the divisor above zero.
                    val stepWithThumb = seekBar.width - thumbWidth
                    (lp as ConstraintLayout.LayoutParams).width =
                        (stepWithThumb) / (getRatingCount() - 1) + (stepWithThumb)
                    seekBar.max = lp.width
                } else {
                    seekBar.max =
                        binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.measuredWidth
                }
                getSeekBar().progress = getSeekBar().max / 2
                getSeekBar().setOnSeekBarChangeListener(seekListener)
                binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.weightSum = getRatingCount().toFloat()
                binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.layoutParams = lp
                binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.isVisible = true
            }

            // Styles every number for the centred starting progress, with neither dragging nor
            // snap suppression in effect.
            for (item in ratingItems) {
                item.updateStyle(
                    seekBar.progress,
                    false,
                    false
                )
            }
        } else {
            seekBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removing itself first makes this setup run for a single layout pass only.
                    v.removeOnLayoutChangeListener(this)

                    // Now the SeekBar has real width
                    val lp = binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.layoutParams
                    if (lp != null) {
                        val lastRatingTextWidth =
                            lastRatingView?.measuredWidth ?: Int.MAX_VALUE
                        var thumbWidth = 48.dpToPxInt()
                        if (thumbWidth > lastRatingTextWidth && getRatingCount() > 1) { // Widen the container when two or more rating numbers are narrower than the thumb
                            val stepWithThumb = seekBar.width - thumbWidth
                            (lp as ConstraintLayout.LayoutParams).width =
                                (stepWithThumb) / (getRatingCount() - 1) + (stepWithThumb)
                            seekBar.max = lp.width
                        } else {
                            seekBar.max =
                                binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.measuredWidth
                        }
                        getSeekBar().progress = getSeekBar().max / 2
                        getSeekBar().setOnSeekBarChangeListener(seekListener)
                        binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.weightSum =
                            getRatingCount().toFloat()
                        binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.layoutParams = lp
                        binding.feedbackFormRatingWidget.feedbackFormRatingWidgetContainer.isVisible = true
                    }

                    // Now it's safe to compute offsets
                    for (item in ratingItems) {
                        item.updateStyle(
                            seekBar.progress,
                            false,
                            false
                        )
                    }
                }
            })
        }
    }


    /**
     * Selects the number equal to index as if the user chose it: selected thumb, active-colour
     * track, progress at that item's snap position, selectedValue set and onStep called. An index
     * that matches no item changes nothing. Before layout, the same work waits for the next layout
     * change.
     */
    fun selectRating(index: Int) {
        val seekBar = getSeekBar()

        if (seekBar.isLaidOut && !seekBar.isLayoutRequested) {
            for (item in ratingItems) {
                if (item.number == index) {
                    setThumbDrawable(thumbDrawableSelected)
                    tintProgress(ColorUtils.setAlphaComponent(design.controlActiveColor.color, 77))
                    getSeekBar().progress = item.snapProgress.value
                    selectedValue = index

                    onRatingChangeListener.onStep(index)
                }
            }
        } else {
            seekBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)

                    // Now safe to compute offsets
                    for (item in ratingItems) {
                        if (item.number == index) {
                            setThumbDrawable(thumbDrawableSelected)
                            tintProgress(ColorUtils.setAlphaComponent(design.controlActiveColor.color, 77))
                            getSeekBar().progress = item.snapProgress.value
                            selectedValue = index

                            onRatingChangeListener.onStep(index)
                        }
                    }
                }
            })
        }
    }
}
