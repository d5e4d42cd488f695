/*
 * call does the whole construction in one step. It registers the holder's callback before
 * returning, so the registry holds the callback by the time the caller receives the holder. Each
 * call builds a fresh factory and holder.
 */
package unnamed;

import java.util.concurrent.Callable;

import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoDecoderFactory;
import livekit.org.webrtc.VideoEncoderFactory;
import livekit.org.webrtc.audio.JavaAudioDeviceModule;

// Builds a PeerConnectionFactory from the captured modules and options, wraps it and
// hands a callback for the wrapper to the registry.
public final class PeerConnectionFactoryCallable implements Callable {
    /**
     * Captured at construction and read only in call. Nothing clears them, so they stay referenced
     * for as long as this callable lives.
     */
    public final JavaAudioDeviceModule audioDeviceModule;
    public final FactoryDependencies dependencies;
    public final VideoEncoderFactory videoEncoderFactory;
    public final VideoDecoderFactory videoDecoderFactory;
    public final PeerConnectionFactory.Options peerConnectionOptions;
    public final tk0 callbackRegistry;

    public PeerConnectionFactoryCallable(
            final JavaAudioDeviceModule audioDeviceModule,
            final FactoryDependencies dependencies,
            final VideoEncoderFactory videoEncoderFactory,
            final VideoDecoderFactory videoDecoderFactory,
            final PeerConnectionFactory.Options peerConnectionOptions,
            final tk0 callbackRegistry) {
        this.audioDeviceModule = audioDeviceModule;
        this.dependencies = dependencies;
        this.videoEncoderFactory = videoEncoderFactory;
        this.videoDecoderFactory = videoDecoderFactory;
        this.peerConnectionOptions = peerConnectionOptions;
        this.callbackRegistry = callbackRegistry;
    }

    @Override
    public final Object call() {
        final livekit.org.webrtc.m builder = new livekit.org.webrtc.m();
        builder.b = this.audioDeviceModule;
        builder.e = this.dependencies;
        builder.c = this.videoEncoderFactory;
        builder.d = this.videoDecoderFactory;
        // A null options value leaves that builder field at whatever the builder already holds,
        // instead of overwriting it with null.
        if (this.peerConnectionOptions != null) {
            builder.a = this.peerConnectionOptions;
        }
        // The builder's result is wrapped once, and that same holder instance goes both into the
        // registered callback and back to the caller.
        final PeerConnectionFactoryHolder factoryHolder = new PeerConnectionFactoryHolder(builder.a());
        this.callbackRegistry.c(new PeerConnectionFactoryCallback(factoryHolder));
        return factoryHolder;
    }
}
