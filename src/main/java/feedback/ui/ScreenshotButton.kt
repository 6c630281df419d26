/*
 * Styles and wires one of the two attachment buttons of a screenshot field, chosen by AttachKind,
 * inside a binding supplied by injection. The init block needs inject to fill design, binding and
 * field first. It then hides the button when the field has no text for its kind. Otherwise it
 * styles the child views, sets a normal and pressed background, and routes clicks to
 * onScreenshotButtonClickListener with the button kind. The two kinds differ only in container,
 * text, icon and which corners are rounded.
 */
package feedback.ui

import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.children
import feedback.resources.DrawableIds
import feedback.shared.sdk.api.network.entities.Field

class ScreenshotButton(
    private val buttonType: AttachKind,
    screenshotFieldComponent: ActionListener
) {
    lateinit var design: StyleSource
    private val container: ConstraintLayout
    lateinit var onScreenshotButtonClickListener: ResultHandler
    lateinit var field: Field
    lateinit var binding: ScreenshotBinding

    init {
        // Must run first: design, binding and field are lateinit and read below, so any of them
        // that inject leaves unset throws UninitializedPropertyAccessException.
        screenshotFieldComponent.inject(this)

        /**
         * Выбираем контейнер кнопки в зависимости от типа
         */

        container = when (buttonType) {
            AttachKind.CAMERA -> binding.feedbackFormScreenshotTakeButton
            AttachKind.UPLOAD -> binding.feedbackFormScreenshotAttachButton
        }

        // Null or empty text hides the button with GONE so it takes no space, and no background or
        // click listener is set.
        if (getButtonText().isNullOrEmpty()) {
            container.setVisibility(View.GONE)
        } else {
            // Only direct children are styled: TextViews get text, colour, size and typeface,
            // AppCompatImageViews get the icon, and other views are left unchanged.
            for (v in container.children) {
                if (v is TextView) {
                    v.text = getButtonText()

                    v.setTextColor(design.getTextColor())

                    // The size unit is px because the font's value is already in px; passing it as
                    // sp would scale it a second time.
                    v.setTextSize(TypedValue.COMPLEX_UNIT_PX, design.getAccentFont().textSize().value.pxValue)
                    v.typeface = design.getAccentFont().wrapTypeface(v.typeface)
                } else if (v is AppCompatImageView) {
                    v.setImageDrawable(createIconDrawable(buttonType))
                }
            }

            container.background = createStateBackground(buttonType)

            // Registered only for visible buttons; onScreenshotButtonClickListener is lateinit and
            // must be set before the first tap.
            container.setOnClickListener { v ->  onButtonClick(v)}
        }
    }

    private fun onButtonClick(v: View) {
        // The click reports only the kind, so the handler decides between camera and upload.
        onScreenshotButtonClickListener.onResult(buttonType)
    }

    private fun createStateBackground(kind: AttachKind): StateListDrawable {
        /**
         * Создаем выделяемый фон кнопки в нужном формате
         */

        val buttonColorScheme = design.getButtonColor()
        val normal = ShapeBuilder()
            .rectangle()
        normal.spec.solidColor = buttonColorScheme.color

        // Both radii are 3 dp. CAMERA rounds only its right-hand corners and UPLOAD only its
        // left-hand ones, so the inner corners stay square.
        val mainRadius = dpToPxInt(3)
        val subRadius = dpToPxInt(3)

        when (kind) {
            AttachKind.CAMERA -> normal.spec.apply {
                topLeftRadius = 0
                topRightRadius = mainRadius
                bottomRightRadius = subRadius
                bottomLeftRadius = 0
            }

            AttachKind.UPLOAD -> normal.spec.apply {
                topLeftRadius = mainRadius
                topRightRadius = 0
                bottomRightRadius = 0
                bottomLeftRadius = subRadius
            }
        }

        val normalDrawable = normal.build()

        //---------------------------------------- Pressed

        val pressedColorScheme = design.getButtonPressedColor()
        val pressed = ShapeBuilder()
            .rectangle()
        pressed.spec.solidColor = pressedColorScheme.color

        when (kind) {
            // The pressed shape repeats the normal corners, so only the colour changes on press.
            AttachKind.CAMERA -> pressed.spec.apply {
                topLeftRadius = 0
                topRightRadius = mainRadius
                bottomRightRadius = subRadius
                bottomLeftRadius = 0
            }

            AttachKind.UPLOAD -> pressed.spec.apply {
                topLeftRadius = mainRadius
                topRightRadius = 0
                bottomRightRadius = 0
                bottomLeftRadius = subRadius
            }
        }

        val pressedDrawable = pressed.build()

        val stateDrawable = StateDrawable()
        stateDrawable.pressedDrawable = pressedDrawable
        stateDrawable.defaultDrawable = normalDrawable
        return stateDrawable.buildStateList()
    }

    fun setEnabledFull(value: Boolean) {
        // Only alpha changes, to 1.0 or 0.6; the click listener stays active either way.
        container.alpha = if (value) {
            1.0F
        } else {
            0.6F
        }
    }

    private fun createIconDrawable(kind: AttachKind): StateListDrawable {
        val res = when (kind) {
            AttachKind.CAMERA -> DrawableIds.screenshotTakeIcon
            AttachKind.UPLOAD -> DrawableIds.screenshotAttachIcon
        }

        // mutate gives each copy its own state, so the two tints neither affect each other nor
        // other users of the same resource.
        val icon = ContextCompat.getDrawable(container.context, res)?.mutate()
            ?.also {
                DrawableCompat.setTint(
                    it,
                    design.getIconColor().color
                )
            }

        val pressedIcon = ContextCompat.getDrawable(container.context, res)?.mutate()
            ?.also {
                DrawableCompat.setTint(
                    it,
                    design.getIconPressedColor().color
                )
            }

        val stateDrawable = StateDrawable()
        stateDrawable.pressedDrawable = pressedIcon
        // A missing icon throws here, while a missing pressed icon is passed on as null.
        stateDrawable.defaultDrawable = icon!!
        return stateDrawable.buildStateList()
    }

    private fun getButtonText(): String? {
        val buttons = field.buttons

        // Null when the field has no buttons or no text for this kind, which makes init hide the
        // button.
        return when (buttonType) {
            AttachKind.CAMERA -> buttons?.create
            AttachKind.UPLOAD -> buttons?.upload
        }
    }
}
