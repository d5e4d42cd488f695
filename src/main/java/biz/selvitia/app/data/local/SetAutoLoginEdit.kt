/*
 * Sets the auto-login flag in preferences during a DataStore edit block.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setAutoLoginEdit(prefs: MutablePreferences, enabled: Boolean) {
    prefs.set(AppSettingsRepository.Keys.AUTO_LOGIN, enabled)
}
