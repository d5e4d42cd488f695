/*
 * Asks the platform whether a format and attribute pair can use offloaded playback, and turns the
 * answer into an OffloadSupport value.
 */
package unnamed;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;

public abstract class OffloadHelper {
    public static OffloadSupport getOffloadPreferences(AudioFormat format, AudioAttributes attributes, boolean offloadAllowed) {
        if (!AudioManager.isOffloadedPlaybackSupported(format, attributes)) {
            // An unsupported format returns the shared default instead of building a new object.
            return OffloadSupport.DEFAULT_UNSUPPORTED;
        }
        OffloadSupportBuilder builder = new OffloadSupportBuilder();
        builder.formatSupported = true;
        // This flag simply copies the caller's argument, and nothing here asks the platform about
        // it.
        builder.speedChangeSupported = offloadAllowed;
        return builder.build();
    }
}
