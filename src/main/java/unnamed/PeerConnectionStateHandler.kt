/*
 * Reacts to peer connection state changes by calling room.o() whenever the state is FAILED or
 * CLOSED. Every other state is ignored.
 */
package unnamed

import livekit.org.webrtc.PeerConnection

class PeerConnectionStateHandler(
  @JvmField val room: io.livekit.android.room.a,
) : (PeerConnection.PeerConnectionState) -> Unit {
  override operator fun invoke(connectionState: PeerConnection.PeerConnectionState) {
    when (connectionState) {
      PeerConnection.PeerConnectionState.FAILED,
      PeerConnection.PeerConnectionState.CLOSED,
      -> room.o()

      else -> {}
    }
  }
}
