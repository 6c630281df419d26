/*
 * Writes and removes string entries in the app-private feedbackFormState preferences; apply
 * updates the in-memory values at once and writes them to disk in the background.
 */
package feedback.ui

import android.content.Context
import android.content.SharedPreferences

/**
 * Field values and the privacy choice kept while a form's activity is re-created.
 */
class SharedPrefApi(context: Context, settings: SdkSettings) {
    val preferences: SharedPreferences = context.getSharedPreferences("feedbackFormState", Context.MODE_PRIVATE)

    fun put(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun remove(key: String) {
        preferences.edit().remove(key).apply()
    }
}
