/*
 * Adapts a peer connection factory into a function from media type to RTP capabilities by passing
 * each call to the factory's `j`.
 */
package unnamed

import livekit.org.webrtc.MediaStreamTrack
import livekit.org.webrtc.PeerConnectionFactory
import livekit.org.webrtc.RtpCapabilities

class RtpCapabilitiesLambda(private val factory: PeerConnectionFactory) : Function1<MediaStreamTrack.MediaType, RtpCapabilities> {
    override operator fun invoke(p1: MediaStreamTrack.MediaType): RtpCapabilities = factory.j(p1)
}
