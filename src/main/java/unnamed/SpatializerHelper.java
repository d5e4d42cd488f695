/*
 * Wraps the platform Spatializer for audio track selection. It answers whether a given format can
 * be spatialized under the current audio attributes, reports whether the Spatializer is available
 * and enabled, and forwards its state changes to an AudioTrackSelector. register takes effect only
 * when no listener is registered, and it delivers callbacks through a Handler on the given Looper.
 * unregister undoes it.
 */
package unnamed;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.Spatializer;
import android.os.Handler;
import android.os.Looper;

public final class SpatializerHelper {
    public final Spatializer spatializer;
    public final boolean immersiveAudioSupported;
    public Handler handler;
    public SpatializerStateListener listener;

    public SpatializerHelper(Spatializer spatializer) {
        this.spatializer = spatializer;
        // Any immersive audio level other than 0 counts as support.
        this.immersiveAudioSupported = spatializer.getImmersiveAudioLevel() != 0;
    }

    public static SpatializerHelper create(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return null;
        }

        return new SpatializerHelper(audioManager.getSpatializer());
    }

    public final boolean canBeSpatialized(Event event, MediaRequest format) {
        // An eac3-joc format that reports 16 channels is treated as 12 before the channel mask is
        // chosen, and other formats keep their channel count. A mask of 0 means the count has no
        // mask, so the method returns false without asking the platform.
        int i = "audio/eac3-joc".equals(format.mimeType) && format.channelCount == 16 ? 12 : format.channelCount;
        int channelMask = AudioUtil.getChannelMask(i);

        if (channelMask == 0) {
            return false;
        }

        AudioFormat.Builder builder = new AudioFormat.Builder()
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(channelMask);
        int sampleRate = format.sampleRate;
        // A sample rate of -1 means unknown, so it is left off the query format.
        if (sampleRate != -1) {
            builder.setSampleRate(sampleRate);
        }

        return spatializer.canBeSpatialized((AudioAttributes) event.getPlatformAttributes().audioAttributes, builder.build());
    }

    public final void register(AudioTrackSelector listener, Looper looper) {
        // A second register call while registered is ignored, so the first listener and Looper
        // stay in place until unregister.
        if (this.listener == null && this.handler == null) {
            this.listener = new SpatializerStateListener(listener);
            Handler handler = new Handler(looper);
            this.handler = handler;
            spatializer.addOnSpatializerStateChangedListener(
                    new HandlerExecutor(1, handler),
                    this.listener);
        }
    }

    public final boolean isAvailable() {
        return spatializer.isAvailable();
    }

    public final boolean isEnabled() {
        return spatializer.isEnabled();
    }

    public final void unregister() {
        SpatializerStateListener listener = this.listener;
        if (listener != null && handler != null) {
            spatializer.removeOnSpatializerStateChangedListener(listener);
            Handler handler = this.handler;
            int sdkInt = AudioUtil.sdkInt;
            // Messages still queued on the handler are dropped, so no callback reaches the
            // listener after unregistering.
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
            this.listener = null;
        }
    }
}
