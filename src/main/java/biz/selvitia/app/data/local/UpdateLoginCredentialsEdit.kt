/*
 * Saves the trimmed username within a preferences edit.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun updateLoginCredentialsEdit(
    prefs: MutablePreferences,
    username: String
) {
    prefs[AppSettingsRepository.Keys.LAST_USERNAME] = username.trim()
    // Any stored password is cleared in the same edit.
    prefs.remove(AppSettingsRepository.Keys.LAST_PASSWORD)
}
