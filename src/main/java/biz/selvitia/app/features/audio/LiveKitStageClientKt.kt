package biz.selvitia.app.features.audio

import io.livekit.android.room.Room.State as ConnectionState

internal fun ConnectionState.connectionFlags(): LiveKitConnectionFlags = when (this) {
    ConnectionState.CONNECTING -> LiveKitConnectionFlags(connected = false, connecting = true, reconnecting = false)
    // A reconnect also counts as connecting, so checks on connecting alone cover both states.
    ConnectionState.RECONNECTING -> LiveKitConnectionFlags(connected = false, connecting = true, reconnecting = true)
    ConnectionState.CONNECTED -> LiveKitConnectionFlags(connected = true, connecting = false, reconnecting = false)
    ConnectionState.DISCONNECTED -> LiveKitConnectionFlags(connected = false, connecting = false, reconnecting = false)
}
