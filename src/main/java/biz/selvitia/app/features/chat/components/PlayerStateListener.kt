/*
 * Mirrors an ExoPlayer's error and buffering status into two Compose state holders that UI can
 * observe. Every callback except onEvents is an empty override. onEvents runs after each batch of
 * player changes and reads the player directly instead of using the arguments of the single
 * callbacks. Removal from the player is done through PlayerListenerDisposable.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableState
import androidx.media3.common.AudioAttributes
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize

/**
 * Both holders are written only by onEvents and are never reset separately here, so they always
 * show the state seen in the most recent event batch.
 */
class PlayerStateListener(
    private val videoError: MutableState<Boolean>,
    private val videoBuffering: MutableState<Boolean>,
) : Player.Listener {
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) {
        // no-op
    }

    override fun onAudioSessionIdChanged(audioSessionId: Int) {
        // no-op
    }

    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) {
        // no-op
    }

    override fun onCues(cueGroup: CueGroup) {
        // no-op
    }

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) {
        // no-op
    }

    override fun onDeviceVolumeChanged(
        volume: Int,
        muted: Boolean
    ) {
        // no-op
    }

    /**
     * Both flags are computed from the player's current state on every call, so it does not matter
     * which events are in the batch. Even a batch that only reports a volume change refreshes
     * them.
     */
    override fun onEvents(
        player: Player,
        events: Player.Events
    ) {
        // This is true only while the player holds an error. Once playerError is null again, the
        // next batch sets it back to false.
        videoError.value = player.playerError != null
        // Only STATE_BUFFERING counts. Idle, ready and ended all give false, so a finished clip
        // never shows as buffering.
        videoBuffering.value = player.playbackState == Player.STATE_BUFFERING
    }

    override fun onIsLoadingChanged(isLoading: Boolean) {
        // no-op
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // no-op
    }

    override fun onLoadingChanged(isLoading: Boolean) {
        // no-op
    }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) {
        // no-op
    }

    override fun onMediaItemTransition(
        mediaItem: MediaItem?,
        reason: Int
    ) {
        // no-op
    }

    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) {
        // no-op
    }

    override fun onMetadata(metadata: Metadata) {
        // no-op
    }

    override fun onPlayWhenReadyChanged(
        playWhenReady: Boolean,
        reason: Int
    ) {
        // no-op
    }

    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        // no-op
    }

    /**
     * The playback state is read from the player in onEvents, so this per-state callback stays
     * empty.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        // no-op
    }

    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) {
        // no-op
    }

    /**
     * The error is read from player.playerError in onEvents, so neither this callback nor
     * onPlayerErrorChanged needs to do anything.
     */
    override fun onPlayerError(error: PlaybackException) {
        // no-op
    }

    override fun onPlayerErrorChanged(error: PlaybackException?) {
        // no-op
    }

    override fun onPlayerStateChanged(
        playWhenReady: Boolean,
        playbackState: Int
    ) {
        // no-op
    }

    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) {
        // no-op
    }

    override fun onPositionDiscontinuity(reason: Int) {
        // no-op
    }

    override fun onRenderedFirstFrame() {
        // no-op
    }

    override fun onRepeatModeChanged(repeatMode: Int) {
        // no-op
    }

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) {
        // no-op
    }

    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) {
        // no-op
    }

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        // no-op
    }

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) {
        // no-op
    }

    override fun onSurfaceSizeChanged(
        width: Int,
        height: Int
    ) {
        // no-op
    }

    override fun onTimelineChanged(
        timeline: Timeline,
        reason: Int
    ) {
        // no-op
    }

    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) {
        // no-op
    }

    override fun onTracksChanged(tracks: Tracks) {
        // no-op
    }

    override fun onVideoSizeChanged(videoSize: VideoSize) {
        // no-op
    }

    override fun onVolumeChanged(volume: Float) {
        // no-op
    }

    /**
     * This override is empty like the rest. The annotation only silences the deprecation warning
     * for it.
     */
    @Suppress("OVERRIDE_DEPRECATION")
    override fun onCues(cues: List<Cue>) {
        // no-op
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int
    ) {
        // no-op
    }
}
