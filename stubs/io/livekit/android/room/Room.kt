// Stand-in: the LiveKit Android SDK (io.livekit:livekit-android, Room and LiveKit.create), which no
// registry here serves. It has no media engine. `connect` joins the media room named in the access
// token (the JWT's `video.room` claim, as a LiveKit server reads it) on that server URL; rooms of this
// process that join the same session see each other as participants. The microphone, the speakers
// (an open microphone counts as speaking) and the end-to-end key follow what the app sets, so calls
// and audio stages run through the app's own code (LiveKitStageClient, the session descriptors from
// the XMPP server) with no audio.
package io.livekit.android.room

import android.content.Context
import android.util.Base64
import io.livekit.android.e2ee.E2EEOptions
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONObject

class Room internal constructor() {
    enum class State { CONNECTING, CONNECTED, DISCONNECTED, RECONNECTING }

    /** Another participant of the media room, as this room sees it. */
    data class RemoteParticipant(val identity: String, val isMicrophoneEnabled: Boolean, val encryptionMatches: Boolean)

    private val mutableState = MutableStateFlow(State.DISCONNECTED)
    val state: StateFlow<State> = mutableState

    private val mutableRemoteParticipants = MutableStateFlow<Map<String, RemoteParticipant>>(emptyMap())
    /** The other participants of the media room, by identity. */
    val remoteParticipants: StateFlow<Map<String, RemoteParticipant>> = mutableRemoteParticipants.asStateFlow()

    /** End-to-end encryption; set before connect, as with the SDK. Null joins unencrypted. */
    var e2eeOptions: E2EEOptions? = null

    private var session: Session? = null
    private var identity = ""
    private var microphoneEnabled = false
    private var speakerMuted = false

    /** Identities of the participants speaking (the local one included). */
    val activeSpeakers: List<String>
        get() = session?.members().orEmpty().filter { it.microphoneEnabled }.map { it.identity }

    suspend fun connect(url: String, token: String) {
        mutableState.value = State.CONNECTING
        val claims = runCatching {
            JSONObject(String(Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)))
        }.getOrNull()
        val roomName = claims?.optJSONObject("video")?.optString("room").orEmpty()
        if (!url.startsWith("wss://") || roomName.isEmpty()) {
            mutableState.value = State.DISCONNECTED
            throw IllegalStateException("livekit_invalid_token")
        }
        identity = claims?.optString("sub").orEmpty().ifEmpty { "participant-" + System.identityHashCode(this) }
        session = Session.join(url.trimEnd('/') + "|" + roomName, this)
        mutableState.value = State.CONNECTED
    }

    fun disconnect() {
        session?.leave(this)
        session = null
        microphoneEnabled = false
        mutableRemoteParticipants.value = emptyMap()
        mutableState.value = State.DISCONNECTED
    }

    /** Opens or closes the microphone; returns whether it is now as asked (false when not connected). */
    suspend fun setMicrophoneEnabled(enabled: Boolean): Boolean {
        val current = session ?: return !enabled
        microphoneEnabled = enabled
        current.changed()
        return true
    }

    /** Mutes the playback of the other participants (there is none to play here). */
    fun setSpeakerMuted(muted: Boolean) {
        speakerMuted = muted
    }

    private fun sharedKey(): String? = e2eeOptions?.keyProvider?.sharedKey

    /** The rooms of this process joined to one media room of one server. */
    private class Session {
        private val rooms = mutableListOf<Room>()

        @Synchronized
        fun members(): List<Room> = rooms.toList()

        fun changed() {
            val members = members()
            members.forEach { room ->
                room.mutableRemoteParticipants.value = members.filter { it !== room }.associate {
                    it.identity to RemoteParticipant(it.identity, it.microphoneEnabled, it.sharedKey() == room.sharedKey())
                }
            }
        }

        fun leave(room: Room) {
            val empty = synchronized(this) { rooms.remove(room); rooms.isEmpty() }
            if (empty) synchronized(sessions) { sessions.values.remove(this) }
            changed()
        }

        companion object {
            private val sessions = mutableMapOf<String, Session>()

            fun join(key: String, room: Room): Session {
                val session = synchronized(sessions) { sessions.getOrPut(key) { Session() } }
                synchronized(session) { session.rooms.add(room) }
                session.changed()
                return session
            }
        }
    }
}

object LiveKit {
    fun create(appContext: Context): Room = Room()
}
