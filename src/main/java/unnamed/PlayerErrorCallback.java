/*
 * Hands a stored PlaybackError to a listener object on invoke, in one of three ways picked by
 * variant: storing it on a Holder, or calling the player listener's error-changed or error
 * callback.
 */
package unnamed;

import androidx.media3.common.Player;

public final class PlayerErrorCallback implements ListenerEvent {
    public final int variant;
    public final PlaybackError error;

    public PlayerErrorCallback(int variant, PlaybackError error) {
        this.variant = variant;
        this.error = error;
    }

    public PlayerErrorCallback(Owner2 owner2, PlaybackError error) {
        this.variant = 0;
        this.error = error;
    }

    @Override
    public final void invoke(Object obj) {
        switch (this.variant) {
            case 0:
                ((Holder) ((Target) obj)).playbackError = this.error;
                return;
            case 1:
                ((Player.Listener) obj).onPlayerErrorChanged(this.error);
                return;
            // Any variant other than 0 and 1 lands here, negative values included.
            default:
                ((Player.Listener) obj).onPlayerError(this.error);
                return;
        }
    }
}
