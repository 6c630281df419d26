/*
 * Shows the survey in a bottom sheet that opens fully expanded, with no window animations and a
 * transparent sheet background. show must run before touch routing works, because it finds the
 * sheet container whose bounds decide where each touch goes. Unless slide-in is blocked, touches
 * outside the sheet are passed to the host activity instead of the dialog.
 */
package feedback.ui

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.MotionEvent
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ixrenia.StyleIds

class SurveyBottomSheetDialog(
  val activity: Activity,
  val settings: SdkSettings
) : BottomSheetDialog(activity, StyleIds.bottomSheetTheme) {
  val hitRect = Rect()

  var container: FrameLayout? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setOnShowListener {
      di ->
      this@SurveyBottomSheetDialog
        .expandSheet(
            dialog = this,
            di = di
        )
    }
  }

  private fun expandSheet(
    dialog: SurveyBottomSheetDialog,
    di: DialogInterface
  ) {
    dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
  }

  override fun show() {
    super.show()
    window?.setWindowAnimations(-1)
    container = findViewById(
        com.google.android.material.R.id.design_bottom_sheet
    )
    container?.setBackgroundColor(
        Color.TRANSPARENT
    )
  }

  /**
   * When container is null, the hit rect keeps its last value. For a new dialog that value is
   * empty, so every touch goes to the activity.
   */
  override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    if (settings.isSlideInBlocked) {
      return super.dispatchTouchEvent(
          ev
      )
    }
    container
      ?.getHitRect(
        hitRect
      )
    if (hitRect.contains(
        ev.x.toInt(),
        ev.y.toInt()
      )
    ) {
      return super.dispatchTouchEvent(
          ev
      )
    } else {
      return activity.dispatchTouchEvent(
          ev
      )
    }
  }
}
