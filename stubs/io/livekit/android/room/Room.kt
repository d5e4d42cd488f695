// Stand-in: the LiveKit Android SDK (io.livekit:livekit-android, Room and LiveKit.create), which no
// registry here serves. It keeps the SDK's connection states and the calls LiveKitStageClient makes,
// and has no media engine: connect fails with "livekit_unavailable" and no microphone is published,
// so a call or stage runs through the app's code up to the media engine and then reports that it is
// not connected.
package io.livekit.android.room

import android.content.Context
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class Room internal constructor() {
    enum class State { CONNECTING, CONNECTED, DISCONNECTED, RECONNECTING }

    private val mutableState = MutableStateFlow(State.DISCONNECTED)
    val state: StateFlow<State> = mutableState

    /** Speakers the server reports; nothing reports any here. */
    val activeSpeakers: List<String> = emptyList()

    suspend fun connect(url: String, token: String) {
        mutableState.value = State.CONNECTING
        mutableState.value = State.DISCONNECTED
        throw IllegalStateException("livekit_unavailable")
    }

    fun disconnect() {
        mutableState.value = State.DISCONNECTED
    }

    /** Returns whether the microphone track is now as asked; none can be published here. */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean = !enabled
}

object LiveKit {
    fun create(appContext: Context): Room = Room()
}
