/*
 * Base for privacy views whose subclasses report checked and saveable state; savePrivacyId stores
 * nonempty data under the privacyId key only when saveable.
 */
package feedback.ui

import feedback.shared.sdk.api.network.entities.Privacy

abstract class BasePrivacyWrapper(val privacy: Privacy) {
    lateinit var sharedPrefApi: SharedPrefApi
    abstract fun clearState()
    abstract fun isChecked(): Boolean
    abstract fun isSaveable(): Boolean
    open fun savePrivacyId(data: String) {
        val privacyId = "privacyId"
        if (isSaveable() && data.isNotEmpty()) sharedPrefApi.put(privacyId, data)
    }
}
