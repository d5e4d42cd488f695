/*
 * Maps a Smack presence type and mode to an indicator colour and a label string resource for
 * display. Only available presences look at the mode, and every other type yields the same offline
 * colour and label.
 */
package biz.selvitia.app.core.ui.components

import androidx.compose.ui.graphics.Color

import biz.selvitia.app.R

import org.jivesoftware.smack.packet.Presence

fun presencePresentation(
    presenceType: Presence.Type,
    presenceMode: Presence.Mode?,
): PresencePresentation =
    when (presenceType) {
        Presence.Type.available ->
            when (presenceMode) {
                Presence.Mode.chat ->
                    PresencePresentation(
                        Color(0xFF22C55E),
                        R.string.mode_chat,
                    )

                // Away and xa each get their own colour and label.
                Presence.Mode.away ->
                    PresencePresentation(
                        Color(0xFFF59E0B),
                        R.string.mode_away,
                    )

                Presence.Mode.xa ->
                    PresencePresentation(
                        Color(0xFFEAB308),
                        R.string.mode_xa,
                    )

                Presence.Mode.dnd ->
                    PresencePresentation(
                        Color(0xFFEF4444),
                        R.string.mode_dnd,
                    )

                // A plain available mode, or no mode at all, counts as online. It uses the same
                // colour as chat but the online label.
                Presence.Mode.available,
                null,
                -> PresencePresentation(
                    Color(0xFF22C55E),
                    R.string.online_status,
                )
            }

        // Unavailable, subscription and error presences are all treated as offline. The else
        // branch returns the same result for any other type.
        Presence.Type.unavailable,
        Presence.Type.subscribe,
        Presence.Type.subscribed,
        Presence.Type.unsubscribe,
        Presence.Type.unsubscribed,
        Presence.Type.error,
        ->
            PresencePresentation(
                Color(0xFF9CA3AF),
                R.string.offline_status,
            )
        else ->
            PresencePresentation(
                Color(0xFF9CA3AF),
                R.string.offline_status,
            )
    }

/** Indicator colour and label string resource for one presence. */
data class PresencePresentation(val color: Color, val labelRes: Int)
