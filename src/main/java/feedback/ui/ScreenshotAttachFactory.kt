package feedback.ui

import rd.a_2
import sc.b_2
import sc.d_2

/**
 * Each get() builds an attach-type ScreenshotButton with the listener recordingGuard supplies at
 * that call.
 */
class ScreenshotAttachFactory(
    private val module: ScreenshotModule,
    private val recordingGuard: a_2<@JvmSuppressWildcards ActionListener>
) :
    b_2<@JvmSuppressWildcards ScreenshotButton> {
    override fun get(): ScreenshotButton =
        d_2.d(ScreenshotButton(ScreenshotType.TYPE_ATTACH, recordingGuard.get()))
}
