/*
 * Receives WebRTC peer-connection callbacks for a room and turns the ones it handles into tasks
 * posted on the given scope: added tracks, connection-state changes, data channels and new ICE
 * candidates. ICE connection changes and incoming tracks are only logged, and the remaining
 * callbacks do nothing. The current connection state is exposed through a delegated property that
 * starts at NEW.
 */
package unnamed;

import java.util.Objects;

import kotlin.reflect.KProperty;

import livekit.org.webrtc.CandidatePairChangeEvent;
import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.IceCandidateErrorEvent;
import livekit.org.webrtc.MediaStream;
import livekit.org.webrtc.MediaStreamTrack;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.RtpReceiver;
import livekit.org.webrtc.RtpTransceiver;

public final class PeerConnectionObserver implements PeerConnection.Observer, ConnectionStateSource {

    /**
     * room is the only constructor argument not checked for null.
     */
    public final io.livekit.android.room.a room;

    public final WebSocketConnector dispatcher;

    public final Cancellable scope;

    /**
     * Backing store for getConnectionState, read through the KProperty in $$delegatedProperties.
     */
    public final StateDelegate connectionState$delegate;

    public IceObserver iceObserver;

    public SdpObserver sdpObserver;

    public PeerConnectionObserver(io.livekit.android.room.a room, WebSocketConnector dispatcher, Cancellable coroutineScope) {
        Objects.requireNonNull(dispatcher);
        Objects.requireNonNull(coroutineScope);
        this.room = room;
        this.dispatcher = dispatcher;
        this.scope = coroutineScope;
        // NEW is the state reported before any change is recorded.
        this.connectionState$delegate = AppLog.stateOf(PeerConnection.PeerConnectionState.NEW, null);
    }

    @Override
    public final PeerConnection.PeerConnectionState getConnectionState() {
        // The delegate is read with $$delegatedProperties[0], whose name and signature must match
        // this getter.
        return (PeerConnection.PeerConnectionState) this.connectionState$delegate.getValue($$delegatedProperties[0]);
    }

    @Override 
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override 
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreamArr) {
        Objects.requireNonNull(rtpReceiver);
        Objects.requireNonNull(mediaStreamArr);
        // Callbacks are handed to scope rather than handled inline, and each task captures the
        // arguments it needs.
        DispatcherHolder.post(this.scope, new DeferredActionLambda(rtpReceiver, this, mediaStreamArr, 8));
    }

    @Override 
    public void onConnectionChange(PeerConnection.PeerConnectionState peerConnectionState) {
        Objects.requireNonNull(peerConnectionState);
        // The new state is not stored here; it goes to the posted ConnectionStateTask together
        // with this observer.
        DispatcherHolder.post(this.scope, new ConnectionStateTask(this, peerConnectionState));
    }

    @Override 
    public void onDataChannel(DataChannel dataChannel) {
        Objects.requireNonNull(dataChannel);
        DispatcherHolder.post(this.scope, new ActionLambda4(19, this, dataChannel));
    }

    @Override 
    public void onIceCandidate(IceCandidate iceCandidate) {
        Objects.requireNonNull(iceCandidate);
        // New candidates are forwarded in the same way as data channels, through a posted task.
        DispatcherHolder.post(this.scope, new ActionLambda4(20, this, iceCandidate));
    }

    @Override 
    public void onIceCandidateError(IceCandidateErrorEvent iceCandidateErrorEvent) {
    }

    @Override 
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidateArr) {
    }

    @Override 
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        LogLevel logLevel = LogLevel.VERBOSE;
        // Enum compareTo goes by declaration order, so this logs only when LogConfig.level is
        // declared no later than VERBOSE, and the check also avoids building the message.
        if (LogLevel.VERBOSE.compareTo(LogConfig.level) >= 0) {
            AbstractTaskAdapter.log(logLevel, null, "onIceConnection new state: " + iceConnectionState);
        }
    }

    @Override 
    public void onIceConnectionReceivingChange(boolean z) {
    }

    @Override 
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
    }

    @Override 
    public void onRemoveStream(MediaStream mediaStream) {
    }

    @Override 
    public void onRemoveTrack(RtpReceiver rtpReceiver) {
    }

    @Override 
    public void onRenegotiationNeeded() {
    }

    @Override 
    public void onSelectedCandidatePairChanged(CandidatePairChangeEvent candidatePairChangeEvent) {
    }

    @Override 
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
    }

    @Override 
    public void onStandardizedIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
    }

    @Override 
    public void onTrack(RtpTransceiver rtpTransceiver) {
        Objects.requireNonNull(rtpTransceiver);
        MediaStreamTrack.MediaType mediaType = rtpTransceiver.getMediaType();
        // Audio and video log at VERBOSE, while any other media type logs at DEBUG together with
        // its type.
        if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_AUDIO) {
            LogLevel logLevel = LogLevel.VERBOSE;
            if (LogLevel.VERBOSE.compareTo(LogConfig.level) >= 0) {
                AbstractTaskAdapter.log(logLevel, null, "peerconn started receiving audio");
            }
        } else if (mediaType == MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO) {
            LogLevel logLevel2 = LogLevel.VERBOSE;
            if (LogLevel.VERBOSE.compareTo(LogConfig.level) >= 0) {
                AbstractTaskAdapter.log(logLevel2, null, "peerconn started receiving video");
            }
        } else {
            LogLevel logLevel3 = LogLevel.DEBUG;
            if (LogLevel.DEBUG.compareTo(LogConfig.level) >= 0) {
                AbstractTaskAdapter.log(logLevel3, null, "peerconn started receiving unknown media type: " + rtpTransceiver.getMediaType());
            }
        }
    }

    /**
     * Property metadata that keys connectionState$delegate; its signature string must match
     * getConnectionState.
     */
    public static final KProperty[] $$delegatedProperties = {HashUtils.property(PeerConnectionObserver.class, "connectionState", "getConnectionState()Llivekit/org/webrtc/PeerConnection$PeerConnectionState;", 0)};
}
