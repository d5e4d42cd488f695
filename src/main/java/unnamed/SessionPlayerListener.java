/*
 * Listens to a player and asks a MediaSessionService to refresh the notification for one session
 * handle. Only onEvents reacts to playback. When the event set contains any of four event ids, it
 * calls the service's internal update with false. updateNotification makes the same call on
 * demand. Every other callback is an empty override, so whether a refresh happens depends on
 * onEvents alone.
 */
package unnamed;

import androidx.media3.common.Player;
import androidx.media3.session.MediaSessionService;

import java.util.List;

public final class SessionPlayerListener implements Player.Listener {
    /**
     * Passed as the session on every notification update. It is final, so it is fixed after
     * construction.
     */
    public final SessionHandle notificationManager;
    /**
     * Receives every update call made by this listener.
     */
    public final MediaSessionService service;

    /**
     * Makes the same call as onEvents but does not check which events occurred.
     */
    public final void updateNotification() {
        this.service.onUpdateNotificationInternal(this.notificationManager, false);
    }

    public SessionPlayerListener(MediaSessionService mediaSessionService, SessionHandle session) {
        this.service = mediaSessionService;
        this.notificationManager = session;
    }

    /**
     * Empty. A change in playing state triggers no update here by itself.
     */
    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
    }

    @Override
    public final void onEvents(Player player, PlayerEvents events) {
        // Refresh the notification when any of these events occurred.
        int[] eventIds = {4, 5, 14, 0};
        // containsAny is true when at least one listed id is present. A batch holding several of
        // them therefore still causes a single update.
        if (events.flags.containsAny(eventIds)) {
            this.service.onUpdateNotificationInternal(this.notificationManager, false);
        }
    }

    @Override
    public final void onAvailableCommandsChanged(PlayerCommands commands) {
    }

    @Override
    public final void onDeviceInfoChanged(DeviceDescriptor deviceInfo) {
    }

    @Override
    public final void onDeviceVolumeChanged(int i, boolean z) {
    }

    @Override
    public final void onIsLoadingChanged(boolean z) {
    }

    @Override
    public final void onLoadingChanged(boolean z) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackSpeed playbackParameters) {
    }

    @Override
    public final void onPlaybackStateChanged(int i) {
    }

    @Override
    public final void onPlayerError(PlaybackError playbackError) {
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackError playbackError) {
    }

    @Override
    public final void onPositionDiscontinuity(int i) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onVolumeChanged(float f) {
    }

    @Override
    public final void onAudioAttributesChanged(Event event) {
    }

    @Override
    public final void onAudioSessionIdChanged(int i) {
    }

    @Override
    public final void onCues(SubtitleCues cues) {
    }

    /**
     * Both onCues overloads are empty, so neither the cue object form nor the list form does
     * anything here.
     */
    @Override
    public final void onCues(List list) {
    }

    @Override
    public final void onMaxSeekToPreviousPositionChanged(long j) {
    }

    @Override
    public final void onMetadata(TimedMetadata metadata) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean z, int i) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(int i) {
    }

    @Override
    public final void onPlayerStateChanged(boolean z, int i) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata playlistMetadata) {
    }

    @Override
    public final void onRepeatModeChanged(int i) {
    }

    @Override
    public final void onSeekBackIncrementChanged(long j) {
    }

    @Override
    public final void onSeekForwardIncrementChanged(long j) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(boolean z) {
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean z) {
    }

    @Override
    public final void onSurfaceSizeChanged(int i, int i2) {
    }

    @Override
    public final void onTimelineChanged(WindowPeriodList windowPeriodList, int i) {
    }

    @Override
    public final void onTrackSelectionParametersChanged(Result2 result2) {
    }

    @Override
    public final void onTracksChanged(TrackGroups tracks) {
    }

    @Override
    public final void onVideoSizeChanged(VideoDimensions videoSize) {
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    /**
     * The three-argument discontinuity overload is empty, just like the one-argument overload.
     */
    @Override
    public final void onPositionDiscontinuity(PositionInfo oldPosition, PositionInfo newPosition, int i) {
    }

    /**
     * Empty. A media item transition causes a refresh only if onEvents sees one of its listed ids
     * in the same batch.
     */
    @Override
    public final void onMediaItemTransition(ContentLambda3 ContentLambda3, int i) {
    }
}
