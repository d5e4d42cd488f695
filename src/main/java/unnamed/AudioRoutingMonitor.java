/*
 * Watches an AudioTrack for routing changes and passes each newly routed output device to a
 * RoutingSink. The constructor registers a RoutingChangeListener with a Handler on the calling
 * thread's Looper. onRoutingChanged feeds events into handleRouting. release unregisters the
 * listener and then clears it, so any event that still arrives is dropped.
 */
package unnamed;

import android.media.AudioRouting;
import android.media.AudioTrack;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

public final class AudioRoutingMonitor
{
    public final AudioTrack audioTrack;
    public final RoutingSink deviceCallback;
    /**
     * Set to null by release. handleRouting checks it, so an event delivered after release never
     * reaches deviceCallback.
     */
    public RoutingChangeListener routingListener;
    
    public AudioRoutingMonitor(final AudioTrack audioTrack, final RoutingSink deviceCallback) {
        this.audioTrack = audioTrack;
        this.deviceCallback = deviceCallback;
        this.routingListener = new RoutingChangeListener(this);
        final Handler handler = new Handler(Looper.myLooper());
        this.audioTrack.addOnRoutingChangedListener(this.routingListener, handler);
    }
    
    /**
     * Static bridge into the private handleRouting that takes the monitor as an explicit argument.
     */
    public static void onRoutingChanged(final AudioRoutingMonitor monitor, final AudioRouting audioRouting) {
        monitor.handleRouting(audioRouting);
    }
    
    private void handleRouting(final AudioRouting audioRouting) {
        // A change whose getRoutedDevice is null is skipped, so the sink only ever receives a
        // device.
        if (this.routingListener != null && audioRouting.getRoutedDevice() != null) {
            this.deviceCallback.onRoutedDevice(audioRouting.getRoutedDevice());
        }
    }
    
    public void release() {
        // A second call throws from requireNonNull, because the first call already set
        // routingListener to null.
        this.audioTrack.removeOnRoutingChangedListener(Objects.requireNonNull(this.routingListener));
        this.routingListener = null;
    }
}
