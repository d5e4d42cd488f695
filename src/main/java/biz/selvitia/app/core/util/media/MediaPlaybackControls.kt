/*
 * Draws the app's media playback controls and its upload status strip, all driven by shared state
 * rather than by parameters. GlobalMediaPlayer reads the current url and flags from MediaPlayback.
 * It shows either FloatingAudioPlayer or a one-line bar, and either one can open a dialog that
 * hosts MediaAudioControls (plus SharedVideoView for video). MediaAudioControls can be placed
 * under many messages at once; all of them share one player, and only the instance whose url
 * equals MediaPlayback.currentUrl polls that player and enables seeking, speed and skip.
 * MediaTransferStatus collects four XmppManager flows and turns the transfer phase into status
 * text, a progress bar, a retry countdown and retry, cancel or dismiss actions.
 */
package biz.selvitia.app.core.util.media

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FastForward
import androidx.compose.material.icons.filled.FastRewind
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.dismissMediaTransfer
import biz.selvitia.app.data.xmpp.retryMediaUploads
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler
import biz.selvitia.app.data.xmpp.mediaTransferState
import kotlinx.coroutines.delay
import java.util.Locale

/** Mini player for the current media: the floating player or a bar, plus a dialog with the full controls. */
@Composable
fun GlobalMediaPlayer(showBar: Boolean = false, onToggle: ((Boolean) -> Unit)? = null) {
    // Draws nothing while GlobalVideoPlayback holds a url, and nothing when no media is current.
    if (GlobalVideoPlayback.url != null) return
    val url = MediaPlayback.currentUrl ?: return
    // Keyed on url, so a new current url recreates the flag as false and closes a dialog left open
    // for the previous media.
    val openPlaylist = remember(url) { mutableStateOf(false) }

    val context = LocalContext.current
    // A failed playback counts as not requested, so the icons show Play instead of Pause after an
    // error.
    val playRequested = MediaPlayback.playRequested && !MediaPlayback.failed

    // The floating player is used only for audio with showBar set; video always falls back to the
    // bar. Its callbacks are play/pause, open the dialog, switch to bar mode through
    // onToggle(false), and stop.
    if (showBar && !MediaPlayback.isVideo) {
        FloatingAudioPlayer(
            playRequested,
            MediaPlayback.buffering,
            { MediaPlayback.toggle(context, url) },
            { openPlaylist.value = true },
            { onToggle?.invoke(false) },
            MediaPlayback::stop,
        )
    } else {
        Surface(tonalElevation = 6.dp) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = { openPlaylist.value = true }) {
                    Icon(Icons.Filled.KeyboardArrowUp, contentDescription = stringResource(R.string.chat_media_library))
                }
                Text(
                    stringResource(if (MediaPlayback.isVideo) R.string.media_video_title else R.string.media_audio_title),
                    modifier = Modifier.weight(1f),
                    maxLines = 1,
                )
                // The arrow switches to floating mode and appears only for audio when the caller
                // supplied onToggle.
                if (onToggle != null && !MediaPlayback.isVideo) {
                    IconButton(onClick = { onToggle(true) }) {
                        Icon(Icons.Filled.KeyboardArrowDown, contentDescription = null)
                    }
                }
                // Passes the current isVideo flag so toggling from the bar keeps the media's kind.
                IconButton(onClick = { MediaPlayback.toggle(context, url, MediaPlayback.isVideo) }) {
                    Icon(
                        if (playRequested) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = stringResource(if (playRequested) R.string.media_pause else R.string.media_play),
                    )
                }
                IconButton(onClick = { MediaPlayback.stop() }) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.media_player_close))
                }
            }
        }
    }

    // The dialog shows the full controls for the same url the bar plays.
    if (openPlaylist.value) {
        Dialog(onDismissRequest = { openPlaylist.value = false }) {
            Surface(shape = MaterialTheme.shapes.large) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        IconButton(onClick = { openPlaylist.value = false }) {
                            Icon(Icons.Filled.Close, contentDescription = stringResource(R.string.media_player_close))
                        }
                    }
                    if (MediaPlayback.isVideo) {
                        // Video gets a fixed 220 dp viewport above the audio-style controls.
                        SharedVideoView(url, Modifier.fillMaxWidth().height(220.dp))
                    }
                    MediaAudioControls(url)
                    // The label names the mode the button switches to, and onToggle(!showBar)
                    // flips it; for example, in bar mode it offers floating and calls
                    // onToggle(true).
                    if (onToggle != null && !MediaPlayback.isVideo) {
                        TextButton(onClick = {
                            onToggle(!showBar)
                            openPlaylist.value = false
                        }) {
                            Text(stringResource(if (showBar) R.string.media_player_bar else R.string.media_player_floating))
                        }
                    }
                }
            }
        }
    }
}

/** Playback controls for one media message; [selected] picks the compact row layout. */
@Composable
fun MediaAudioControls(
    url: String,
    selected: Boolean = false,
) {
    val context = LocalContext.current
    // Every instance gets the same player; audioActive decides whether this instance may read from
    // it or control it.
    val player = MediaPlayback.player(context)
    val audioActive = MediaPlayback.currentUrl == url

    val playRequested = audioActive && MediaPlayback.playRequested && !MediaPlayback.failed
    // Each value is keyed on url, so a composable reused for another message starts from zero
    // instead of showing the old message's clock.
    val position = remember(url) { mutableLongStateOf(0L) }
    val duration = remember(url) { mutableLongStateOf(0L) }
    val buffered = remember(url) { mutableLongStateOf(0L) }
    val seekDragging = remember(url) { mutableStateOf(false) }
    val seekFraction = remember(url) { mutableFloatStateOf(0f) }
    val playbackSpeed = remember(url) { mutableFloatStateOf(1f) }

    // Restarts whenever audioActive flips. An inactive instance zeroes position, duration and
    // buffer once and stops, but keeps its last speed. An active one polls every 500 ms until the
    // key changes or the composable leaves. Negative readings are clamped to 0 so the clock and
    // fractions stay non-negative.
    LaunchedEffect(player, audioActive) {
        if (!audioActive) {
            position.longValue = 0L
            duration.longValue = 0L
            buffered.longValue = 0L
            return@LaunchedEffect
        }
        // Poll the shared player while this message is the one playing.
        while (true) {
            position.longValue = player.currentPosition.coerceAtLeast(0L)
            duration.longValue = player.duration.coerceAtLeast(0L)
            buffered.longValue = player.bufferedPosition.coerceAtLeast(0L)
            playbackSpeed.floatValue = player.playbackParameters.speed
            delay(500L)
        }
    }

    // Needs a known duration: with duration 0 this stays false even though buffered >= 0 holds.
    val fullyBuffered = buffered.longValue >= duration.longValue && duration.longValue > 0L
    // fullyBuffered is a key, so the waveform is loaded again once buffering completes. While
    // inactive the producer sets nothing, so the value stays at its last load, or null if it never
    // loaded.
    val waveform = produceState<List<Float>?>(initialValue = null, url, audioActive, fullyBuffered) {
        if (audioActive) value = AudioWaveforms.load(context.applicationContext, url)
    }

    // Example: position 30000 ms and duration 120000 ms give 0.25; an unknown duration of 0 gives
    // 0 instead of dividing by zero.
    val progressFraction = if (duration.longValue > 0L) position.longValue.toFloat() / duration.longValue else 0f
    // While the thumb is dragged, the slider shows the drag fraction, so the 500 ms poll does not
    // snap the thumb back to the playing position.
    val displayFraction = if (seekDragging.value) seekFraction.floatValue else progressFraction
    val onSeekChange: (Float) -> Unit = { fraction ->
        seekDragging.value = true
        seekFraction.floatValue = fraction
    }
    // The seek happens only on release. For example, fraction 0.5 of 120000 ms seeks to 60000.
    // Dragging is cleared even when no seek was possible.
    val onSeekEnd: () -> Unit = {
        if (audioActive && duration.longValue > 0L) {
            player.seekTo((seekFraction.floatValue * duration.longValue).toLong())
        }
        seekDragging.value = false
    }

    // Compact layout for the selected message; it returns early so the full layout below is
    // skipped.
    if (selected) {
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surfaceContainerHighest,
        ) {
            Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 6.dp, vertical = 2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Toggles without the video flag, so this row always starts the url as
                    // non-video.
                    IconButton(onClick = { MediaPlayback.toggle(context, url) }, modifier = Modifier.size(44.dp)) {
                        Icon(
                            if (playRequested) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                            contentDescription = stringResource(if (playRequested) R.string.media_pause else R.string.media_play),
                        )
                    }
                    val samples = waveform.value
                    // Until a waveform is available, the title fills the same weighted space.
                    if (samples != null) {
                        AudioWaveform(
                            samples,
                            progressFraction,
                            MaterialTheme.colorScheme.primary,
                            Modifier.weight(1f).height(24.dp),
                        )
                    } else {
                        Text(
                            stringResource(R.string.media_audio_title),
                            modifier = Modifier.weight(1f),
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // Both times go through mediaClock, so an inactive message shows 0:00 for
                    // both.
                    Text(
                        stringResource(R.string.media_time_pair, mediaClock(position.longValue), mediaClock(duration.longValue)),
                        modifier = Modifier.padding(start = 6.dp),
                        style = MaterialTheme.typography.labelSmall,
                    )
                    if (audioActive && MediaPlayback.buffering) {
                        CircularProgressIndicator(
                            modifier = Modifier.padding(start = 4.dp).size(14.dp),
                            strokeWidth = 2.dp,
                        )
                    }
                }
                // Seeking is enabled only for the playing url once its duration is known, matching
                // the checks in onSeekEnd.
                Slider(
                    value = displayFraction,
                    onValueChange = onSeekChange,
                    modifier = Modifier.fillMaxWidth().height(20.dp),
                    enabled = audioActive && duration.longValue > 0L,
                    onValueChangeFinished = onSeekEnd,
                )
                // The load error is tied to a url, so only the message that failed shows it.
                if (MediaPlayback.errorUrl == url) {
                    Text(
                        stringResource(R.string.audio_load_failed),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelSmall,
                    )
                }
            }
        }
        return
    }

    Surface(
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
    ) {
        Column(modifier = Modifier.fillMaxWidth().padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Keeps the video flag only when this url is already playing as video; otherwise
                // it starts as audio.
                FilledIconButton(
                    onClick = { MediaPlayback.toggle(context, url, audioActive && MediaPlayback.isVideo) },
                    modifier = Modifier.size(52.dp),
                ) {
                    Icon(
                        if (playRequested) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = stringResource(if (playRequested) R.string.media_pause else R.string.media_play),
                    )
                }
                Column(modifier = Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    Text(
                        stringResource(
                            if (audioActive && MediaPlayback.isVideo) R.string.media_video_title else R.string.media_audio_title,
                        ),
                        style = MaterialTheme.typography.titleSmall,
                    )
                    Text(
                        stringResource(R.string.media_time_pair, mediaClock(position.longValue), mediaClock(duration.longValue)),
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                if (audioActive && MediaPlayback.buffering) {
                    CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                }
            }
            waveform.value?.let { samples ->
                AudioWaveform(
                    samples,
                    progressFraction,
                    MaterialTheme.colorScheme.primary,
                    Modifier.fillMaxWidth().height(36.dp),
                )
            }
            Slider(
                value = displayFraction,
                onValueChange = onSeekChange,
                enabled = audioActive && duration.longValue > 0L,
                onValueChangeFinished = onSeekEnd,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Skips act on the shared player, so they are disabled unless this url is the
                // current one.
                IconButton(onClick = { player.seekBack() }, enabled = audioActive) {
                    Icon(Icons.Filled.FastRewind, contentDescription = null)
                }
                TextButton(
                    onClick = {
                        // Cycles 1x -> 1.25x -> 1.5x -> 2x -> 1x.
                        val next = when (playbackSpeed.floatValue) {
                            1f -> 1.25f
                            1.25f -> 1.5f
                            1.5f -> 2f
                            else -> 1f
                        }
                        player.setPlaybackSpeed(next)
                        playbackSpeed.floatValue = next
                    },
                    enabled = audioActive,
                ) {
                    // The poll overwrites playbackSpeed, so the label follows the player's real
                    // speed even when it was changed somewhere else.
                    Text(stringResource(R.string.media_speed, playbackSpeed.floatValue))
                }
                IconButton(onClick = { player.seekForward() }, enabled = audioActive) {
                    Icon(Icons.Filled.FastForward, contentDescription = null)
                }
            }
            // The buffer bar is clamped to 0..1. For example, 90000 ms buffered of 120000 ms shows
            // 0.75.
            if (audioActive && duration.longValue > 0L) {
                LinearProgressIndicator(
                    progress = { (buffered.longValue.toFloat() / duration.longValue).coerceIn(0f, 1f) },
                    modifier = Modifier.fillMaxWidth().height(2.dp),
                )
            }
            if (MediaPlayback.errorUrl == url) {
                Text(
                    stringResource(R.string.audio_load_failed),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/**
 * Minutes are not wrapped into hours: 125000 ms gives 2:05 and 3723000 ms gives 62:03. Locale.ROOT
 * keeps ASCII digits whatever the device locale is.
 */
private fun mediaClock(millis: Long): String =
    String.format(Locale.ROOT, "%d:%02d", millis / 60000L, millis / 1000L % 60L)

/** Upload and media transfer status with retry, cancel and dismiss actions. Hidden while idle. */
@Composable
fun MediaTransferStatus(manager: XmppManager) {
    // Each flow is collected as Compose state, so any change in the manager recomposes the strip.
    val pending by manager.pendingUploads.collectAsState()
    val uploading by manager.isUploading.collectAsState()
    val progress by manager.uploadProgress.collectAsState()
    val transfer by manager.mediaTransferState.collectAsState()
    val phase = transfer.phase

    // Cancelling asks for confirmation first; only the OK button calls cancelMediaUploads.
    val showCancel = remember { mutableStateOf(false) }
    if (showCancel.value) {
        AlertDialog(
            onDismissRequest = { showCancel.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showCancel.value = false
                    manager.cancelMediaUploads()
                }) { Text(stringResource(android.R.string.ok)) }
            },
            dismissButton = {
                TextButton(onClick = { showCancel.value = false }) { Text(stringResource(android.R.string.cancel)) }
            },
            title = { Text(stringResource(R.string.media_cancel_upload)) },
            text = { Text(stringResource(R.string.media_cancel_upload_message)) },
        )
    }

    val remainingSeconds = remember { mutableIntStateOf(0) }
    // Keyed on retryAt and phase, so a new retry time restarts the countdown. Adding 999 rounds
    // up: 1500 ms left gives 2, 1000 gives 1, and a time already past goes negative and is clamped
    // to 0. The loop exits once it reaches 0.
    LaunchedEffect(transfer.retryAt, phase) {
        if (phase != XmppMediaHandler.TransferPhase.RETRY_WAIT) return@LaunchedEffect
        // Count down to the next automatic retry, rounding up to whole seconds.
        do {
            remainingSeconds.intValue =
                ((transfer.retryAt - System.currentTimeMillis() + 999L) / 1000L).toInt().coerceAtLeast(0)
            delay(1_000L)
        } while (remainingSeconds.intValue > 0)
    }

    // Checked after the effects above, so they stay registered on every pass. The strip is hidden
    // only when nothing is pending, nothing is uploading and the phase is IDLE.
    if (pending == 0 && !uploading && phase == XmppMediaHandler.TransferPhase.IDLE) return

    Surface(tonalElevation = 2.dp) {
        Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 6.dp)) {
            // The else branch covers IDLE and any other phase while uploads are pending or
            // running, and shows a plain percentage.
            val statusText = when (phase) {
                XmppMediaHandler.TransferPhase.PREPARING ->
                    stringResource(R.string.media_transfer_preparing, transfer.count)
                XmppMediaHandler.TransferPhase.QUEUED ->
                    stringResource(R.string.media_transfer_offline, pending)
                XmppMediaHandler.TransferPhase.UPLOADING ->
                    stringResource(R.string.media_transfer_item, transfer.index, transfer.count, (progress * 100f).toInt())
                XmppMediaHandler.TransferPhase.SENDING ->
                    stringResource(R.string.media_transfer_sending, transfer.index, transfer.count)
                XmppMediaHandler.TransferPhase.RETRY_WAIT ->
                    stringResource(R.string.media_transfer_retry_wait, transfer.index, transfer.count, remainingSeconds.intValue)
                // A failure with pending items shows their count. A failure with nothing pending
                // gets the prepare-failed message and, below, the dismiss button instead of retry.
                XmppMediaHandler.TransferPhase.FAILED ->
                    if (pending > 0) {
                        stringResource(R.string.media_transfer_failed, pending)
                    } else {
                        stringResource(R.string.media_transfer_prepare_failed)
                    }
                XmppMediaHandler.TransferPhase.CANCELLING ->
                    stringResource(R.string.media_transfer_cancelling)
                XmppMediaHandler.TransferPhase.CANCELLED ->
                    stringResource(R.string.media_transfer_cancelled)
                else ->
                    stringResource(R.string.media_upload_progress, (progress * 100f).toInt())
            }
            Text(statusText, style = MaterialTheme.typography.bodyMedium)
            // The help line appears only for the retryable failure case.
            if (phase == XmppMediaHandler.TransferPhase.FAILED && pending > 0) {
                Text(stringResource(R.string.media_transfer_failed_help), style = MaterialTheme.typography.bodySmall)
            }
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // Retry is offered during the countdown and for a failure that still has pending
                // items; otherwise a failure is only dismissible.
                if (phase == XmppMediaHandler.TransferPhase.RETRY_WAIT ||
                    (phase == XmppMediaHandler.TransferPhase.FAILED && pending > 0)
                ) {
                    TextButton(onClick = manager::retryMediaUploads) {
                        Text(stringResource(R.string.media_transfer_retry))
                    }
                }
                // Cancel stays visible during CANCELLING but is disabled, so a second confirmation
                // cannot be opened while a cancel is running.
                if (pending > 0 || phase == XmppMediaHandler.TransferPhase.PREPARING) {
                    TextButton(
                        onClick = { showCancel.value = true },
                        enabled = phase != XmppMediaHandler.TransferPhase.CANCELLING,
                    ) {
                        Text(stringResource(R.string.media_cancel_upload))
                    }
                }
                Spacer(Modifier.weight(1f))
                // Dismiss appears only for CANCELLED and for FAILED with nothing pending, the two
                // states where neither retry nor cancel is shown.
                if (phase == XmppMediaHandler.TransferPhase.CANCELLED ||
                    (phase == XmppMediaHandler.TransferPhase.FAILED && pending == 0)
                ) {
                    TextButton(onClick = manager::dismissMediaTransfer) {
                        Text(stringResource(R.string.media_transfer_dismiss))
                    }
                }
            }
            // Any error text from the transfer state is shown in at most two lines, whatever the
            // phase.
            transfer.error?.let { error ->
                Text(
                    error,
                    color = MaterialTheme.colorScheme.error,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // A determinate bar appears while bytes move; PREPARING and SENDING get an
            // indeterminate bar; other phases show none.
            if (phase == XmppMediaHandler.TransferPhase.UPLOADING || uploading) {
                LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
            } else if (phase == XmppMediaHandler.TransferPhase.PREPARING ||
                phase == XmppMediaHandler.TransferPhase.SENDING
            ) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            }
        }
    }
}
