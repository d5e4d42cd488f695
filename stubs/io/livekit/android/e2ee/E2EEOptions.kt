// Stand-in: the LiveKit Android SDK's end-to-end encryption options (io.livekit:livekit-android,
// E2EEOptions and BaseKeyProvider), which no registry here serves. The key provider holds the
// shared key a room is joined with; the Room stand-in compares the keys of a session's participants.
package io.livekit.android.e2ee

class BaseKeyProvider {
    internal var sharedKey: String? = null
        private set

    /** Sets the key every participant of the room encrypts and decrypts with. */
    fun setSharedKey(key: String): Boolean {
        sharedKey = key
        return true
    }
}

class E2EEOptions(val keyProvider: BaseKeyProvider = BaseKeyProvider())
