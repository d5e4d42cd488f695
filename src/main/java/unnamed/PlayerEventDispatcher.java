/*
 * Delivers one player-state change to a Player.Listener. The event code chosen at construction
 * selects which listener callback runs, and its argument is read from the captured
 * PlayerStateSnapshot when invoke is called. One instance can be invoked against many listeners,
 * and each gets the same snapshot values.
 */
package unnamed;

import androidx.media3.common.Player;

public final class PlayerEventDispatcher implements ListenerEvent {
    /**
     * Selects the callback: codes 0 to 19 each name one callback, and any other value means the
     * loading-state change.
     */
    public final int eventType;
    public final PlayerStateSnapshot playerState;

    public PlayerEventDispatcher(PlayerStateSnapshot playerState, int i) {
        this.eventType = i;
        this.playerState = playerState;
    }

    @Override // unnamed.ListenerEvent
    public final void invoke(Object obj) {
        int i = this.eventType;
        PlayerStateSnapshot state = this.playerState;
        // The argument must be a Player.Listener; otherwise the cast throws ClassCastException
        // before any callback runs.
        Player.Listener listener = (Player.Listener) obj;
        switch (i) {
            case 0:
                listener.onPlaybackStateChanged(state.playbackState);
                return;
            case 1:
                listener.onPlaybackSuppressionReasonChanged(state.playbackSuppressionReason);
                return;
            case 2:
                listener.onIsPlayingChanged(state.isPlaying);
                return;
            case 3:
                listener.onPlaybackParametersChanged(state.playbackParameters);
                return;
            case 4:
                listener.onRepeatModeChanged(state.repeatMode);
                return;
            case 5:
                listener.onShuffleModeEnabledChanged(state.shuffleModeEnabled);
                return;
            case 6:
                listener.onPlaylistMetadataChanged(state.playlistMetadata);
                return;
            case 7:
                listener.onVolumeChanged(state.volume);
                return;
            case 8:
                listener.onAudioAttributesChanged(state.audioAttributes);
                return;
            // Codes 9 and 10 both reach onCues. Code 9 passes the plain cue list taken from the
            // cue group, and code 10 passes the whole CueGroup object.
            case 9:
                listener.onCues(state.cueGroup.cues);
                return;
            case 10:
                listener.onCues(state.cueGroup);
                return;
            case 11:
                listener.onDeviceInfoChanged(state.deviceInfo);
                return;
            // Volume and mute travel together in one call, so both come from the same snapshot.
            case 12:
                listener.onDeviceVolumeChanged(state.deviceVolume, state.deviceMuted);
                return;
            case 13:
                listener.onVideoSizeChanged(state.videoSize);
                return;
            case 14:
                listener.onSeekBackIncrementChanged(state.seekBackIncrementMs);
                return;
            case 15:
                listener.onSeekForwardIncrementChanged(state.seekForwardIncrementMs);
                return;
            case 16:
                listener.onMaxSeekToPreviousPositionChanged(state.maxSeekToPreviousPositionMs);
                return;
            case 17:
                listener.onTrackSelectionParametersChanged(state.trackSelectionParameters);
                return;
            case 18:
                listener.onTracksChanged(state.currentTracks);
                return;
            case 19:
                listener.onMediaMetadataChanged(state.mediaMetadata);
                return;
            // Code 20 and any unlisted value, negatives included, land here.
            default:
                listener.onIsLoadingChanged(state.isLoading);
                return;
        }
    }
}
