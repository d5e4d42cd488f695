package biz.selvitia.app.data.local

import unnamed.zt3

/**
 * Drops only the prefs copy, because the settings flow reads the password from secureCredentials.
 */
private suspend fun migrateLegacyPasswordEdit(prefs: zt3) {
    prefs.d(AppSettingsRepository.Keys.LAST_PASSWORD)
}
