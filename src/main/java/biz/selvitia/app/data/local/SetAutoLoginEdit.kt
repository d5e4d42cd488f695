package biz.selvitia.app.data.local

import unnamed.zt3

/**
 * The settings flow treats a missing key as true, so only false disables auto-login.
 */
private suspend fun setAutoLoginEdit(prefs: zt3, enabled: Boolean) {
    prefs.e(AppSettingsRepository.Keys.AUTO_LOGIN, enabled)
}
