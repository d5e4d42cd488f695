/*
 * Callable that runs one of three deferred jobs, chosen by kind, against four untyped values whose
 * types depend on that kind. Kind 0 creates a WebRTC peer connection unless a cancellation flag is
 * set. Kind 1 builds a SurfaceTextureHelper. Every other kind completes a pair of tasks. The casts
 * in call must match what the creator stored, or a ClassCastException is thrown.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.Callable;

import kotlin.Unit;

import livekit.org.webrtc.Logging;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.SurfaceTextureHelper;

public final class DeferredTask implements Callable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public DeferredTask(int kind, Object first, Object second, Object third, Object fourth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int kind = this.kind;
        Object fourth = this.fourth;
        Object third = this.third;
        Object first = this.first;
        Object second = this.second;
        Object result = null;
        switch (kind) {
            // Returns null when the job is already cancelled; a null connection from the factory
            // becomes an IllegalStateException instead.
            case 0:
                if (!((Cancellable) first).isCancelled()) {
                    PeerConnection connection = ((PeerConnectionFactory) second)
                            .createPeerConnection((PeerConnection.RTCConfiguration) third, (PeerConnection.Observer) fourth);
                    if (connection != null) {
                        result = connection;
                    } else {
                        ThrowHelper.throwIllegalStateMessage("peer connection creation failed?");
                    }
                }
                return result;
            case 1:
                try {
                    result = new SurfaceTextureHelper((EglContextHandle) first, (Handler) second, (livekit.org.webrtc.y) third);
                } catch (RuntimeException e) {
                    Logging.a("SurfaceTextureHelper", ((String) fourth).concat(" create failure"), e);
                }
                return result;
            default:
                CancelableTask cancelableTask = (CancelableTask) second;
                // Returns null when cancelled and Unit after completing the tasks. If the second
                // task was already completed, it returns the third value unchanged.
                if (((Cancellable) first).isCancelled()) {
                    third = null;
                } else if (!cancelableTask.isCompleted()) {
                    cancelableTask.complete();
                    ((CancelableTask) fourth).complete().isCompleted();
                    third = Unit.INSTANCE;
                }
                return third;
        }
    }
}
