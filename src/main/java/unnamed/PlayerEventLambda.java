/*
 * Delivers one of three player events to a Player.Listener, taking values from a stored player
 * state and passing the stored reason; kind picks the event.
 */
package unnamed;

import androidx.media3.common.Player;

public final class PlayerEventLambda implements ListenerEvent {
    public final int kind;
    public final PlayerState player;
    public final Integer reason;

    public PlayerEventLambda(PlayerState player, Integer reason, int kind) {
        this.kind = kind;
        this.player = player;
        this.reason = reason;
    }

    @Override // unnamed.ListenerEvent
    public final void invoke(Object obj) {
        // Kind 0 sends a play-when-ready change and 1 a timeline change; any other kind sends a
        // position discontinuity with the old and new positions. The reason is unboxed in every
        // branch, so it must not be null.
        switch (this.kind) {
            case 0:
                ((Player.Listener) obj).onPlayWhenReadyChanged(this.player.playWhenReady, this.reason.intValue());
                return;
            case 1:
                ((Player.Listener) obj).onTimelineChanged(this.player.timeline, this.reason.intValue());
                return;
            default:
                PlayerState player = this.player;
                ((Player.Listener) obj).onPositionDiscontinuity(player.oldPosition, player.newPosition, this.reason.intValue());
                return;
        }
    }
}
