/*
 * Adds nothing of its own. The AudioAttributes and int are handed unchanged to the
 * AudioFocusRequestBase constructor.
 */
package unnamed;

import android.media.AudioAttributes;

public final class AudioFocusAttributes extends AudioFocusRequestBase {
    public AudioFocusAttributes(AudioAttributes attributes, int value) {
        super(attributes, value);
    }
}
