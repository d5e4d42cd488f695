/*
 * Attaches one stream-event callback to an AudioTrack, with events delivered through a Handler on
 * the thread that built this object, and detaches it again. unregisterCallback undoes
 * registerCallback for the same track.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import j$.util.Objects;

/**
 * Handles AudioTrack events
 */
public final class AudioTrackEventHandler {
    public final AudioOutput owner;
    public final Handler handler;
    public final AudioStreamCallback callback;

    public AudioTrackEventHandler(AudioOutput owner) {
        this.owner = owner;
        // Looper.myLooper() is the calling thread's looper, so construction has to happen on a
        // thread with a prepared looper.
        handler = new Handler(Looper.myLooper());
        callback = new AudioStreamCallback(this);
    }

    public void registerCallback(AudioTrack track) {
        Objects.requireNonNull(handler);
        track.registerStreamEventCallback(new HandlerExecutor(0, handler), callback);
    }

    public void unregisterCallback(AudioTrack track) {
        track.unregisterStreamEventCallback(callback);
        // Passing null removes every pending callback and message on this handler, so events
        // already queued do not run after detaching.
        handler.removeCallbacksAndMessages(null);
    }
}
