/*
 * Immutable holder for a single AudioDeviceInfo, fixed at construction.
 */
package unnamed;

import android.media.AudioDeviceInfo;

public final class AudioDeviceHolder {
    public final AudioDeviceInfo deviceInfo;

    public AudioDeviceHolder(AudioDeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
