/*
 * Turns each of the four LiveKit room states into a set of three connection flags; exactly one
 * state reports connected.
 */
package biz.selvitia.app.features.audio

import io.livekit.android.room.Room

internal fun Room.State.connectionFlags(): LiveKitConnectionFlags = when (this) {
    Room.State.CONNECTING -> LiveKitConnectionFlags(connected = false, connecting = true, reconnecting = false)
    // Reconnecting also reports connecting, so code that checks only connecting still covers it.
    Room.State.RECONNECTING -> LiveKitConnectionFlags(connected = false, connecting = true, reconnecting = true)
    Room.State.CONNECTED -> LiveKitConnectionFlags(connected = true, connecting = false, reconnecting = false)
    Room.State.DISCONNECTED -> LiveKitConnectionFlags(connected = false, connecting = false, reconnecting = false)
}
