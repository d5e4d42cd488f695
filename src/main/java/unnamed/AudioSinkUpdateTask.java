/*
 * Attaches or detaches an audio sink on a WebRTC audio track when run as a Callable, with kind 0
 * adding it and any other kind removing it. Each call first checks the cancellation flag, then the
 * done state of the track holder. Only when neither has stopped it does it change the sink.
 */
package unnamed;

import java.util.concurrent.Callable;

import kotlin.Unit;

import livekit.org.webrtc.AudioTrackSink;

public final class AudioSinkUpdateTask implements Callable {
    public final int kind;
    public final Cancellable stopCheck;
    public final AudioTrackHolder trackState;
    /**
     * Returned unchanged when the trackState task is already done; the constructor always fills it
     * with the given Unit.
     */
    public final Object result;
    public final AudioTrackHolder mediaTrack;
    public final AudioTrackSink sink;

    public AudioSinkUpdateTask(Cancellable stopCheck, AudioTrackHolder trackState, Unit unit, AudioTrackHolder mediaTrack, AudioTrackSink audioTrackSink, int kind) {
        this.kind = kind;
        this.stopCheck = stopCheck;
        this.trackState = trackState;
        this.result = unit;
        this.mediaTrack = mediaTrack;
        this.sink = audioTrackSink;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        int i = this.kind;
        AudioTrackSink audioTrackSink = this.sink;
        TrackHolderBase track = this.mediaTrack;
        Object obj = this.result;
        Cancellable cancellable = this.stopCheck;
        CancelableTask task = this.trackState;
        switch (i) {
            case 0:
                // Cancellation is checked before the done state, so a cancelled call returns null
                // even when the task has finished.
                if (cancellable.isCancelled()) {
                    return null;
                }
                if (!task.isDone()) {
                    track.audioTrack.addSink(audioTrackSink);
                    return Unit.INSTANCE;
                }
                return obj;
            // Any kind other than 0 lands here, so kind 1 or -1 both remove the sink.
            default:
                if (cancellable.isCancelled()) {
                    return null;
                }
                if (!task.isDone()) {
                    track.audioTrack.removeSink(audioTrackSink);
                    return Unit.INSTANCE;
                }
                return obj;
        }
    }
}
