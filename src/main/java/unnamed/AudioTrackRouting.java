/*
 * Sets an AudioTrack's preferred output device from a handle; a null handle passes null, which
 * clears the preference.
 */
package unnamed;

import android.media.AudioTrack;

public abstract class AudioTrackRouting {
    public static void setPreferredDevice(AudioTrack audioTrack, AudioDeviceHandle audioDeviceHandle) {
        audioTrack.setPreferredDevice(audioDeviceHandle == null ? null : audioDeviceHandle.deviceInfo);
    }
}
