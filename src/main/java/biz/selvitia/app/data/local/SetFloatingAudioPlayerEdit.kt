package biz.selvitia.app.data.local

import unnamed.zt3

/**
 * The settings flow treats a missing key as true, so only false disables the floating audio
 * player.
 */
private suspend fun setFloatingAudioPlayerEdit(prefs: zt3, enabled: Boolean) {
    prefs.e(AppSettingsRepository.Keys.FLOATING_AUDIO_PLAYER, enabled)
}
