/*
 * Creates RtcSession objects from a WebRTC configuration, observer and listener. On each call it
 * takes a peer connection factory and a Cancellable from the two providers in the held pair, and
 * hands the session the IO dispatcher.
 */
package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.PeerConnectionFactory;

public final class PeerConnectionProvider implements PeerConnectionFactoryProvider {
    public final SerializerPair providers;

    public PeerConnectionProvider(SerializerPair serializerPair) {
        this.providers = serializerPair;
    }

    public final RtcSession createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer, ConnectionListener listener) {
        CoroutineDispatcher IO = Dispatchers.getIO();
        FrameEncoding.requireNonNull(IO);
        // Both providers are queried on each call, so the new session gets whatever they return at
        // that moment.
        PeerConnectionFactory peerConnectionFactory = (PeerConnectionFactory) this.providers.first.get();
        ContentLambda2 contentLambda2 = ContentLambda2.INSTANCE;
        Cancellable cancellable = (Cancellable) this.providers.second.get();
        return new RtcSession(rtcConfig, observer, listener, IO, peerConnectionFactory, contentLambda2, cancellable);
    }
}
