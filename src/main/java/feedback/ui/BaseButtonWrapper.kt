/*
 * Pairs a Button with its view, style and change listener, all assigned after construction.
 */
package feedback.ui

import android.view.View
import feedback.shared.sdk.api.network.entities.Button

abstract class BaseButtonWrapper(
    val button: Button
) {
    var rootView: View? = null
    lateinit var design: StyleSource
    lateinit var onFieldsButtonsChangeListener: EventListener
}
