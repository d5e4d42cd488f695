/*
 * Builds a new wrapper around the peer connection factory that the wrapped provider returns, once
 * per get call.
 */
package unnamed;

import livekit.org.webrtc.PeerConnectionFactory;

public final class PeerConnectionFactoryProvider implements InstanceFactory {
    public final Provider3 provider;

    public PeerConnectionFactoryProvider(Provider3 provider3) {
        this.provider = provider3;
    }

    @Override
    public final Object get() {
        PeerConnectionFactory peerConnectionFactory = (PeerConnectionFactory)this.provider.get();
        // A null from the provider throws NullPointerException here, before any wrapper is built.
        peerConnectionFactory.getClass();
        return new PeerConnectionFactoryWrapper(peerConnectionFactory);
    }
}
