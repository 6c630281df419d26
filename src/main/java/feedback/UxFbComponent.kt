/*
 * Exposes the application through a global lateinit holder; get() throws
 * UninitializedPropertyAccessException until uxFbComponent is assigned.
 */
package feedback

import android.app.Application

/**
 * The SDK's root component, kept once the SDK is set up, for the public types that need the
 * application.
 */
interface UxFbComponent {
    val application: Application

    companion object {
        lateinit var uxFbComponent: UxFbComponent

        fun get(): UxFbComponent = uxFbComponent
    }
}
