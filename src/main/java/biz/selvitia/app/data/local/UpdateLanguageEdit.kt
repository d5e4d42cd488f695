/*
 * Stores the given language code as the UI language within a preferences edit.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun updateLanguageEdit(
    prefs: MutablePreferences,
    languageCode: String
) {
    prefs[AppSettingsRepository.Keys.UI_LANGUAGE] = languageCode
}
