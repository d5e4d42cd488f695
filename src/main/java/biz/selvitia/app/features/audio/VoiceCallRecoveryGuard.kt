package biz.selvitia.app.features.audio

/**
 * Calls this account closed locally (so a late server view does not bring them back), and the
 * recovery window of the current call: media that stays down for the grace period ends it.
 */
internal class VoiceCallRecoveryGuard(graceMillis: Long = 45_000L) {
    private val window = AudioRecoveryWindow(graceMillis)
    private var watched: Pair<String, String>? = null
    private val closed = ArrayDeque<Pair<String, String>>()

    fun reset() {
        watched = null
        window.reset()
    }

    fun expired(account: String, callId: String, nowMillis: Long, mediaReady: Boolean): Boolean {
        if (watched != account to callId) {
            watched = account to callId
            window.reset()
        }
        // Connected media closes the window; it opens again at the next interruption.
        if (mediaReady) {
            window.reset()
            return false
        }
        return !window.retain(nowMillis, eligible = true)
    }

    fun close(account: String, callId: String) {
        if (isClosed(account, callId)) return
        closed.addLast(account to callId)
        if (closed.size > 32) closed.removeFirst()
    }

    fun isClosed(account: String, callId: String): Boolean = (account to callId) in closed
}

internal object VoiceCallHistoryPolicy {
    const val FRESHNESS_MILLIS = 60_000L
}
