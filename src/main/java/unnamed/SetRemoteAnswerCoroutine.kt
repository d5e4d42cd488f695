/*
 * Applies a remote session description as a suspending step and returns its result. An answer for
 * an older sequence than the session's current counter yields a FailureResult. Otherwise the
 * description goes to the peer connection with a CoroutineSdpObserver, which is then awaited. On
 * success, the queued ICE candidates are added and the session stops awaiting a remote
 * description.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import livekit.org.webrtc.PeerConnection
import livekit.org.webrtc.SessionDescription

class SetRemoteAnswerCoroutine(private val expectedSequence: Int, private val rtcSession: EOwner, private val description: SessionDescription) : suspend (CoroutineScope) -> SessionResult {
    override suspend fun invoke(scope: CoroutineScope): SessionResult {
        val session = rtcSession
        val queue = session.pendingCandidates

        val peerConnection: PeerConnection = session.peerConnection
        val currentSequence = session.sequenceCounter.get()
        // An answer to an offer older than the current one is not applied.
        return if (description.type == SessionDescription.Type.ANSWER && currentSequence > 0 && expectedSequence > 0 && currentSequence > expectedSequence) {
            FailureResult(StringHelpers.concatInts(currentSequence, expectedSequence, "Old offer, ignoring. Expected: ", ", actual: "))
        } else {
            val observer = CoroutineSdpObserver(2)
            peerConnection.s(observer, description)
            val result = observer.await() as SessionResult
            if (result is SuccessResult) {
                // Candidates received before the remote description are applied now.
                for (candidate in queue) {
                    peerConnection.addIceCandidate(candidate)
                }
                queue.clear()
                session.awaitingRemoteDescription = false
            }
            result
        }
    }
}
