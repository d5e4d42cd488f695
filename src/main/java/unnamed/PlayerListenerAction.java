/*
 * Carries one PlaybackError to a target. Index 0 stores it in the target's playerError field, 1
 * reports it through onPlayerErrorChanged, and any other value reports it through onPlayerError.
 */
package unnamed;

import androidx.media3.common.Player;

public final class PlayerListenerAction implements Consumer {
    public final int index;
    public final PlaybackError value;

    @Override
    public final void invoke(Object obj) {
        PlaybackError value = this.value;
        switch (this.index) {
            case 0:
                ((ListenerHolder) ((PlaybackEvent) obj)).playerError = value;
                return;
            case 1:
                ((Player.Listener) obj).onPlayerErrorChanged(value);
                return;
            default:
                ((Player.Listener) obj).onPlayerError(value);
                return;
        }
    }

    public PlayerListenerAction(int i, PlaybackError playbackError) {
        this.index = i;
        this.value = playbackError;
    }

    /**
     * Always index 0; the PlaybackPosition argument is not kept.
     */
    public PlayerListenerAction(PlaybackPosition playbackPosition, PlaybackError playbackError) {
        this.index = 0;
        this.value = playbackError;
    }
}
