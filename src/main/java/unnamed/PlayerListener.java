package unnamed;

import androidx.media3.common.Player;

/**
 * Combines the media3 player listener with source, transfer and session callbacks.
 */
public interface PlayerListener extends Player.Listener, SourceEventListener, TransferEventListener, SessionEventListener {
}
