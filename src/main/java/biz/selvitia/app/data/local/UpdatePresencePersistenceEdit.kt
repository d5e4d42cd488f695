/*
 * Writes the presence mode and status text within one preferences edit, so both values are set
 * together.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun updatePresencePersistenceEdit(
    prefs: MutablePreferences,
    mode: String,
    status: String
) {
    prefs[AppSettingsRepository.Keys.LAST_PRESENCE_MODE] = mode
    prefs[AppSettingsRepository.Keys.LAST_STATUS_TEXT] = status
}
