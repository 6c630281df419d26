package feedback.ui

import javax.inject.Provider
import dagger.internal.Factory
import dagger.internal.Preconditions

internal class ScreenshotTakeProvider(
  private val module: ScreenshotModule,
  private val screenshotFieldComponentProvider: Provider<ActionListener>?
) : Factory<ScreenshotButton> {
  override fun get(): ScreenshotButton {
    // Throws if no provider was given. Each call wraps a new CAMERA button.
    val actionListener = screenshotFieldComponentProvider!!.get()
    return Preconditions.checkNotNullFromProvides(
          ScreenshotButton(
            AttachKind.CAMERA,
            actionListener
          )
        )
  }
}
