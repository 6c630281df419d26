package feedback.ui

import rd.a_2
import sc.b_2
import sc.d_2

internal class ScreenshotTakeProvider(
  private val module: ScreenshotModule,
  private val screenshotFieldComponentProvider: a_2<ActionListener>?
) : b_2<ScreenshotButton> {
  override fun get(): ScreenshotButton {
    // Throws if no provider was given. Each call wraps a new TYPE_TAKE button.
    val actionListener = screenshotFieldComponentProvider!!.get()
    return d_2.d(
          ScreenshotButton(
            AttachKind.TYPE_TAKE,
            actionListener
          )
        ) as ScreenshotButton
  }
}
