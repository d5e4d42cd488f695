/*
 * Mirrors a media3 player's error and buffering status into two Compose boolean states that the UI
 * can observe. Only onEvents does any work: it re-reads the player each time events arrive and
 * writes both flags, so they always reflect the player's current snapshot rather than the
 * arguments of any one callback. Every other listener callback is overridden as an explicit no-op.
 * The flags change only while an instance is registered as a listener on a player.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableState
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.CueGroup

/**
 * Player listener that updates error and buffering state.
 */
class VideoPlayerListener(
    private val videoErrorState: MutableState<Boolean>,
    private val videoBufferingState: MutableState<Boolean>,
) : Player.Listener {
    /**
     * Media3 delivers this once per batch of changes, after the individual callbacks for that
     * batch. Both flags are recomputed from the player on every batch, so a cleared error or a
     * finished buffer resets its flag without separate handling. For example, a batch ending in
     * STATE_READY with no error sets both flags to false.
     */
    override fun onEvents(player: Player, events: Player.Events) {
        // True whenever the player holds any error and false as soon as it reports none.
        videoErrorState.value = player.playerError != null
        // Only STATE_BUFFERING counts; STATE_IDLE, STATE_READY and STATE_ENDED all yield false.
        videoBufferingState.value = player.playbackState == Player.STATE_BUFFERING
    }

    override fun onAudioAttributesChanged(
        audioAttributes: androidx.media3.common.AudioAttributes,
    ): Unit = Unit

    override fun onAudioSessionIdChanged(audioSessionId: Int): Unit = Unit

    override fun onAvailableCommandsChanged(
        availableCommands: Player.Commands,
    ): Unit = Unit

    override fun onCues(cues: CueGroup): Unit = Unit

    override fun onCues(cues: List<androidx.media3.common.text.Cue>): Unit = Unit

    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo): Unit = Unit

    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean): Unit = Unit

    override fun onIsLoadingChanged(isLoading: Boolean): Unit = Unit

    override fun onIsPlayingChanged(isPlaying: Boolean): Unit = Unit

    override fun onLoadingChanged(isLoading: Boolean): Unit = Unit

    override fun onMaxSeekToPreviousPositionChanged(
        maxSeekToPreviousPositionMs: Long,
    ): Unit = Unit

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int): Unit = Unit

    override fun onMediaMetadataChanged(
        mediaMetadata: androidx.media3.common.MediaMetadata,
    ): Unit = Unit

    override fun onMetadata(metadata: Metadata): Unit = Unit

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int): Unit = Unit

    override fun onPlaybackParametersChanged(
        playbackParameters: PlaybackParameters,
    ): Unit = Unit

    /**
     * Kept empty because onEvents reads playbackState directly from the player.
     */
    override fun onPlaybackStateChanged(playbackState: Int): Unit = Unit

    override fun onPlaybackSuppressionReasonChanged(
        playbackSuppressionReason: Int,
    ): Unit = Unit

    /**
     * Kept empty because onEvents checks player.playerError instead of relying on this argument.
     */
    override fun onPlayerError(error: PlaybackException): Unit = Unit

    /**
     * A change to null is also caught by onEvents, which then clears the error flag.
     */
    override fun onPlayerErrorChanged(error: PlaybackException?): Unit = Unit

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int): Unit = Unit

    override fun onPlaylistMetadataChanged(
        mediaMetadata: androidx.media3.common.MediaMetadata,
    ): Unit = Unit

    override fun onPositionDiscontinuity(reason: Int): Unit = Unit

    override fun onPositionDiscontinuity(
        oldPosition: Player.PositionInfo,
        newPosition: Player.PositionInfo,
        reason: Int,
    ): Unit = Unit

    override fun onRenderedFirstFrame(): Unit = Unit

    override fun onRepeatModeChanged(repeatMode: Int): Unit = Unit

    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long): Unit = Unit

    override fun onSeekForwardIncrementChanged(
        seekForwardIncrementMs: Long,
    ): Unit = Unit

    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean): Unit = Unit

    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean): Unit = Unit

    override fun onSurfaceSizeChanged(width: Int, height: Int): Unit = Unit

    override fun onTimelineChanged(timeline: androidx.media3.common.Timeline, reason: Int): Unit =
        Unit

    override fun onTrackSelectionParametersChanged(
        parameters: TrackSelectionParameters,
    ): Unit = Unit

    override fun onTracksChanged(tracks: Tracks): Unit = Unit

    /**
     * Size and volume events leave both flags unchanged, though any batch containing them still
     * triggers the recompute in onEvents.
     */
    override fun onVideoSizeChanged(videoSize: VideoSize): Unit = Unit

    override fun onVolumeChanged(volume: Float): Unit = Unit
}
