/*
 * Deletes only the password key from preferences and leaves every other stored value as it is.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun migrateLegacyPasswordEdit(prefs: MutablePreferences) {
    prefs.remove(AppSettingsRepository.Keys.LAST_PASSWORD)
}
