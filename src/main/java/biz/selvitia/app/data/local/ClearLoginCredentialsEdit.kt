package biz.selvitia.app.data.local

import unnamed.zt3

/**
 * Removes only the two login keys and leaves other preferences untouched.
 */
private suspend fun clearLoginCredentialsEdit(prefs: zt3) {
    prefs.d(AppSettingsRepository.Keys.LAST_USERNAME)
    prefs.d(AppSettingsRepository.Keys.LAST_PASSWORD)
}
