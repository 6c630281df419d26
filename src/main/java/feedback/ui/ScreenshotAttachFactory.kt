package feedback.ui

import javax.inject.Provider
import dagger.internal.Factory
import dagger.internal.Preconditions

/**
 * Each get() builds an attach-type ScreenshotButton with the listener that
 * screenshotFieldComponentProvider supplies at that call.
 */
class ScreenshotAttachFactory(
    private val module: ScreenshotModule,
    private val screenshotFieldComponentProvider: Provider<@JvmSuppressWildcards ActionListener>
) :
    Factory<@JvmSuppressWildcards ScreenshotButton> {
    override fun get(): ScreenshotButton =
        Preconditions.checkNotNullFromProvides(ScreenshotButton(AttachKind.UPLOAD, screenshotFieldComponentProvider.get()))
}
