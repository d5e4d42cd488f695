/*
 * Sets the floating audio player flag in preferences during a DataStore edit block.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun setFloatingAudioPlayerEdit(prefs: MutablePreferences, enabled: Boolean) {
    prefs.set(AppSettingsRepository.Keys.FLOATING_AUDIO_PLAYER, enabled)
}
