/*
 * Deletes both stored login keys, the username and the password, inside a preferences edit.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun clearLoginCredentialsEdit(prefs: MutablePreferences) {
    prefs.remove(AppSettingsRepository.Keys.LAST_USERNAME)
    prefs.remove(AppSettingsRepository.Keys.LAST_PASSWORD)
}
