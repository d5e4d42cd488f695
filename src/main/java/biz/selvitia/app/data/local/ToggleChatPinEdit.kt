/*
 * Flips one entry in the comma-separated pinned list within a preferences edit, adding it if
 * absent and removing it if present.
 */
package biz.selvitia.app.data.local

import androidx.datastore.preferences.core.MutablePreferences

internal suspend fun toggleChatPinEdit(
    prefs: MutablePreferences,
    normalizedJid: String
) {
    val current = prefs[AppSettingsRepository.Keys.PINNED_CHATS]
        ?.split(",")
        ?.filter { it.isNotBlank() }
        ?.toMutableSet()
        ?: mutableSetOf()
    // With a stored "a,b", toggling "b" writes "a", and toggling it again writes "a,b".
    if (current.contains(normalizedJid)) current.remove(normalizedJid) else current.add(normalizedJid)
    prefs[AppSettingsRepository.Keys.PINNED_CHATS] = current.joinToString(",")
}
