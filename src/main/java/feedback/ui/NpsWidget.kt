/*
 * Drives a 0–10 score picker built from a SeekBar with eleven labels above it. Each progress
 * change rescales and recolors the label nearest the thumb and its two neighbors, so the nearest
 * one grows as the thumb comes close. The first touch swaps the control-colored thumb and track
 * for accent-colored ones. Release snaps progress to a multiple of ten and reports the label index
 * to onNpsChangeListener. The labels container is sized from the seek bar's measured width, either
 * right away or after the first layout.
 */
package feedback.ui

import android.content.res.ColorStateList
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import feedback.res.DrawableIds
import java.math.BigDecimal
import java.math.RoundingMode
import kotlin.math.abs

class NpsWidget(
    private val binding: NpsLayoutBinding,
    val design: StyleSource,
    val onNpsChangeListener: NpsChangeListener
) {
    /**
     * The three thumbs share stroke and arrow colors and differ only in fill color: control,
     * accent or error.
     */
    val emptyThumb = createThumb(design.controlColor.color, design.backgroundColor.color, design.controlColor.color)
    val thumb = createThumb(design.accentColor().color, design.backgroundColor.color, design.controlColor.color)
    val warningThumb = createThumb(design.errorColor().color, design.backgroundColor.color, design.controlColor.color)
    val seekBar = binding.widget.feedbackFormNpsWidgetSeekBar
    private val labels = listOf(
        binding.widget.label0, binding.widget.label1, binding.widget.label2,
        binding.widget.label3, binding.widget.label4, binding.widget.label5,
        binding.widget.label6, binding.widget.label7, binding.widget.label8,
        binding.widget.label9, binding.widget.label10
    )
    /**
     * isTracking is set on the first touch. While showWarning is false, it turns the focused label
     * and its neighbors accent-colored.
     */
    var isTracking = false
    var showWarning = false
    /**
     * Stays null until the user drags, because progress set by code does not record a selection.
     */
    var selection: Int? = null

    init {
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var currentIndex: Int

            init {
                currentIndex = 0
            }

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Progress 0..100 maps to a score 0..10; the last digit drives the label scaling
                val formatted = String.format("%03d", progress)
                // Example: progress 47 gives "047", then 4.7, which HALF_UP rounds to 5, so label
                // 5 is focused. The units digit 7 becomes number, and abs = |7 - 10| = 3.
                this.currentIndex = BigDecimal(formatted).movePointLeft(1).setScale(0, RoundingMode.HALF_UP).toInt()
                val number = Character.getNumericValue(formatted[2])
                val abs = abs(number - 10)
                labels.forEachIndexed { index, label ->
                    val parameters: FontStyle
                    if (this.currentIndex == index) {
                        val baseSize = design.primaryFont().textSize().value.dpValue.toFloat()
                        // At progress 47, number 7 > abs 3, so size = base + 12. At 43, label 4 is
                        // focused with base + 2. At 40, number 0 and abs 10 give base + 5. At 45,
                        // label 5 gets exactly base.
                        val size = (if (number > abs) (baseSize + number + 5) else (baseSize + abs - 5))
                        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
                        label.setTextColor(
                            if (isTracking && !showWarning) design.accentColor().color
                            else design.textColor.color
                        )
                        parameters = design.primaryFont()
                    } else if (this.currentIndex - 1 == index) {
                        // The left neighbor grows by abs once the units digit passes 5; at 47,
                        // label 4 gets secondary + 3. A digit of 0 resets it to the secondary
                        // size, and digits 1–5 keep its previous size.
                        if (number > abs) {
                            val fontSize = design.secondaryFont().textSize().value.dpValue.toFloat()
                            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + abs)
                        } else if (number == 0) {
                            val fontSize = design.secondaryFont().textSize().value.dpValue.toFloat()
                            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize)
                        }
                        label.setTextColor(
                            if (isTracking && !showWarning) design.accentColor().color
                            else design.textColor.color
                        )
                        parameters = design.secondaryFont()
                    } else if (this.currentIndex + 1 == index) {
                        // The right neighbor grows by number while the units digit is below 5; at
                        // 43, label 5 gets secondary + 3. Other digits keep its previous size.
                        if (number < abs) {
                            val fontSize = design.secondaryFont().textSize().value.dpValue.toFloat()
                            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize + number)
                        }
                        label.setTextColor(
                            if (isTracking && !showWarning) design.accentColor().color
                            else design.textColor.color
                        )

                        parameters = design.secondaryFont()
                    } else {
                        // Labels further away go back to the tertiary font, sized in pixels rather
                        // than the dp sizes used above.
                        label.setTextColor(design.textColor.color)
                        val fontSize = design.tertiaryFont.textSize().value.pxValue
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize)
                        parameters = design.tertiaryFont
                    }
                    // The chosen font's wrapTypeface receives the label's current typeface.
                    label.typeface = parameters.wrapTypeface(label.typeface)
                }
                // Only user drags record a selection; progress set by applyThumb and the release
                // snap does not.
                if (fromUser) selection = this.currentIndex
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                if (!isTracking) {
                    isTracking = true
                    showWarning = false
                    // Only the first touch swaps the thumb, and applyThumb also resets progress to
                    // half of max.
                    applyThumb(thumb)
                    setTrackColor(
                        ColorUtils.setAlphaComponent(design.accentColor().color, 77)
                    )
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Snaps to the nearest multiple of ten using HALF_UP: 47 becomes 4.7, then 5, then
                // 50; 45 also becomes 50.
                val rounded = BigDecimal(seekBar.progress).divide(BigDecimal.TEN, RoundingMode.HALF_UP).multiply(BigDecimal.TEN).toInt()
                seekBar.progress = rounded
                // Reports the focused label index from 0 to 10, not the raw progress.
                onNpsChangeListener.onScoreSelected(currentIndex)
            }
        })
        applyThumb(emptyThumb)
        setTrackColor(ColorUtils.setAlphaComponent(design.controlColor.color, 77))
        // If the seek bar has no size yet, sizing waits for layout. The listener removes itself,
        // so it runs only once.
        if (!ViewCompat.isLaidOut(seekBar) || seekBar.isLayoutRequested) {
            seekBar.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    view.removeOnLayoutChangeListener(this)
                    binding.widget.container.layoutParams?.let {
                        val focusWidth = seekBar.width - 48.dpToPxInt()

                        it as ConstraintLayout.LayoutParams
                        // The seek bar width less 48dp, plus a tenth of that: a 348px bar at 2x
                        // density gives 252 + 25 = 277. The container is made visible only after
                        // this width is set.
                        it.width = (focusWidth) + (focusWidth / 10)
                        binding.widget.container.layoutParams = it
                        binding.widget.container.visibility = View.VISIBLE
                    }

                }
            })
        } else {
            binding.widget.container.layoutParams?.let {
                val focusWidth = seekBar.width - 48.dpToPxInt()

                it as ConstraintLayout.LayoutParams

                it.width = (focusWidth) + (focusWidth / 10)
                binding.widget.container.layoutParams = it
                binding.widget.container.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Tints the wrapped progress drawable with one color for all states.
     */
    fun setTrackColor(color: Int) {
        DrawableCompat.setTintList(
            DrawableCompat.wrap(seekBar.progressDrawable),
            ColorStateList.valueOf(color)
        )
    }

    fun applyThumb(drawable: LayerDrawable) {
        seekBar.thumb = drawable
        seekBar.thumbOffset = 0

        // Setting progress to 0 first means the midpoint is always a change, so onProgressChanged
        // runs again even if progress already sat at max / 2.
        seekBar.progress = 0
        seekBar.progress = seekBar.max / 2
    }

    /**
     * Stacks four layers: a 48dp outer ring in fillColor at alpha 77, a solid fill inset 4dp, a
     * strokeColor disc inset 8dp, and the arrows tinted with arrowsColor, inset 18dp.
     */
    private fun createThumb(fillColor: Int, strokeColor: Int, arrowsColor: Int): LayerDrawable {
        // The !! throws if the arrows drawable cannot be loaded.
        val arrowDrawable = ContextCompat.getDrawable(binding.root.context, DrawableIds.npsThumbArrows)!!
        return LayerDrawableBuilder()
            .addLayer(
                ShapeBuilder().oval().apply {
                    shape.fillColor = ColorUtils.setAlphaComponent(fillColor, 77)
                }.size(48.dpToPxInt()).build()
            )
            .addLayer(ShapeBuilder().oval().apply { shape.fillColor = fillColor }.build()).setLastLayerMargin(4.dpToPxInt())
            .addLayer(ShapeBuilder().oval().apply { shape.fillColor = strokeColor }.build()).setLastLayerMargin(8.dpToPxInt())
            .addLayer(
                ShapeBuilder().apply {
                    val recolor = DrawableCompat.wrap(arrowDrawable).apply {
                        DrawableCompat.setTintList(arrowDrawable, ColorStateList.valueOf(arrowsColor))
                    }
                    this.drawable = recolor
                }.build()
            ).setLastLayerMargin(18.dpToPxInt()).buildDrawable()
    }
}
