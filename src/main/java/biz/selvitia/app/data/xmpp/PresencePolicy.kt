/*
 * Decides from saved settings whether automatic away may apply, and rebuilds the last saved
 * presence as a stanza.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.local.AppSettings
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smack.packet.StanzaBuilder

internal object PresencePolicy {
    private val automaticEligibleModes = setOf("available", "chat")

    fun allowsAutomaticAway(settings: AppSettings): Boolean {
        // A saved status text, or any mode other than available or chat (dnd, for example), blocks
        // automatic away.
        return settings.autoAwayEnabled &&
            settings.lastPresenceMode in automaticEligibleModes &&
            settings.lastStatusText.isBlank()
    }

    fun saved(settings: AppSettings, type: Presence.Type = Presence.Type.available): Presence {
        // Presence.Mode.valueOf throws on an unknown name, so an unrecognized saved mode falls
        // back to available.
        val mode = runCatching { Presence.Mode.valueOf(settings.lastPresenceMode) }
            .getOrDefault(Presence.Mode.available)
        return StanzaBuilder.buildPresence()
            .ofType(type)
            .setMode(mode)
            .apply { settings.lastStatusText.takeIf(String::isNotBlank)?.let { setStatus(it) } }
            .build()
    }
}
