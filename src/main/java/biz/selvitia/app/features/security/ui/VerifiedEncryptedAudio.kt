/*
 * Plays an encrypted attachment's audio inline in Compose. A tap while active sets requested, and
 * the launched effect then asks open for a local file, keeps it in an atomic lease, prepares a
 * MediaPlayer asynchronously and polls the position every 250 ms until the effect is cancelled. On
 * cancellation or failure the effect releases the player and, if releaseFile is set, the leased
 * file. DisposableEffect releases any file still leased, and the atomic swap on the lease lets
 * only one of these two paths release a given file. The row shows play, pause or retry, a seek
 * slider, the elapsed and total time, and an optional open button.
 */
package biz.selvitia.app.features.security.ui

import android.media.AudioAttributes
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedAttachmentDownload
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay

@Composable
fun VerifiedInlineAudio(
    attachment: EncryptedAttachment,
    active: Boolean,
    open: suspend ((File) -> Unit) -> Unit,
    onOpen: (() -> Unit)? = null,
    releaseFile: Boolean = true,
) {
    // Every piece of state below is keyed on this lease, so a different attachment id starts again
    // from a fresh, idle player state.
    val lease = remember(attachment.id) { AtomicReference<File?>(null) }
    // The running effect reads the newest open lambda without listing it as a key, so a new lambda
    // does not restart playback.
    val latestOpen = rememberUpdatedState(open)
    var requested by remember(lease) { mutableStateOf(false) }
    var player by remember(lease) { mutableStateOf<MediaPlayer?>(null) }
    var ready by remember(lease) { mutableStateOf(false) }
    var playing by remember(lease) { mutableStateOf(false) }
    var failed by remember(lease) { mutableStateOf(false) }
    var position by remember(lease) { mutableIntStateOf(0) }
    var duration by remember(lease) { mutableIntStateOf(0) }
    var retry by remember(lease) { mutableIntStateOf(0) }

    // Any change to these keys cancels the running block, which runs its finally cleanup, and then
    // starts it again from the reset values below.
    LaunchedEffect(lease, active, requested, retry) {
        ready = false
        playing = false
        failed = false
        position = 0
        duration = 0
        // Becoming inactive clears requested, so the user must tap again before the file is
        // reopened.
        if (!active) {
            requested = false
            return@LaunchedEffect
        }
        if (!requested) return@LaunchedEffect
        var local: MediaPlayer? = null
        try {
            val openFile = latestOpen.value
            // The callback must store the file before open returns. If it never runs,
            // requireNotNull throws an IllegalArgumentException, which the generic catch turns
            // into the failed state.
            openFile { file -> lease.set(file) }
            val file = requireNotNull(lease.get())
            local = MediaPlayer().also { mediaPlayer ->
                player = mediaPlayer
            }
            // Playback starts as soon as preparation finishes. The duration is clamped at zero
            // because MediaPlayer reports -1 when it is unknown.
            local.setOnPreparedListener {
                duration = it.duration.coerceAtLeast(0)
                ready = true
                it.start()
                playing = true
            }
            local.setOnCompletionListener { playing = false }
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            local.setOnErrorListener { _, _, _ ->
                failed = true
                ready = false
                playing = false
                true
            }
            local.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build(),
            )
            local.setDataSource(file.absolutePath)
            local.prepareAsync()
            // Polls the playback position until the effect is cancelled.
            while (true) {
                // The position is read only after the player is prepared.
                if (ready) {
                    position = local.currentPosition.coerceAtLeast(0)
                }
                delay(250)
            }
        } catch (cancelled: CancellationException) {
            // Cancellation is rethrown so that leaving the effect is not shown as a load failure.
            throw cancelled
        } catch (_: Exception) {
            failed = true
            ready = false
            playing = false
        } finally {
            // Listeners are cleared before release so no late callback writes state for a player
            // that is gone.
            local?.setOnPreparedListener(null)
            local?.setOnCompletionListener(null)
            local?.setOnErrorListener(null)
            local?.release()
            player = null
            // The atomic swap makes sure this file is handed to release only once, whether here or
            // in onDispose.
            lease.getAndSet(null)?.let { localFile ->
                if (releaseFile) {
                    EncryptedAttachmentDownload.release(
                        localFile,
                    )
                }
            }
        }
    }
    // When the lease changes or the composable leaves composition, this releases any file still
    // held in the lease.
    DisposableEffect(lease) {
        onDispose {
            val localFile = lease.getAndSet(null)
            if (localFile != null && releaseFile) EncryptedAttachmentDownload.release(localFile)
        }
    }
    Surface(
        modifier = Modifier.testTag("encrypted-audio-player"),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Row(Modifier.fillMaxWidth().height(64.dp).padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(
                {
                    // After a failure, bumping retry restarts the effect even though requested is
                    // already true. The first tap sets requested, and later taps toggle pause and
                    // start only once the player is ready.
                    if (failed) {
                        requested = true
                        retry += 1
                    } else if (!requested) requested = true else if (ready) player?.let { current -> if (playing) current.pause() else current.start(); playing = !playing }
                },
                Modifier.size(44.dp).testTag("encrypted-audio-play"),
                enabled = active,
            ) {
                // A spinner shows while the file is requested but not yet prepared.
                if (requested && !ready && !failed && active) {
                    CircularProgressIndicator(Modifier.size(24.dp))
                } else {
                    Icon(
                        if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        stringResource(if (failed) R.string.retry_button else if (playing) R.string.media_pause else R.string.media_play),
                    )
                }
            }
            Column(Modifier.weight(1f), horizontalAlignment = Alignment.Start) {
                // Position 30000 with duration 120000 gives 0.25. Dragging to 0.5 seeks to 60000
                // ms. The slider is enabled only when the audio is ready and its length is known.
                Slider(
                    if (duration > 0) (position.toFloat() / duration).coerceIn(0f, 1f) else 0f,
                    { player?.seekTo((it * duration).toInt()) },
                    Modifier.fillMaxWidth().height(32.dp),
                    active && ready && duration > 0,
                )
                // Shows a failure message in place of the elapsed and total time.
                Text(
                    if (failed) {
                        stringResource(R.string.audio_load_failed)
                    } else {
                        stringResource(
                            R.string.encrypted_audio_progress,
                            audioPlaybackTime(position),
                            audioPlaybackTime(duration),
                        )
                    },
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            onOpen?.let {
                IconButton(it, Modifier.size(40.dp), enabled = active) {
                    Icon(
                        Icons.AutoMirrored.Filled.OpenInNew,
                        stringResource(R.string.encryption_attachment_open, attachment.name),
                    )
                }
            }
        }
    }
}

/**
 * For example, 125400 ms becomes 125 s and shows as "2:05", and a negative value shows as "0:00".
 * Locale.ROOT keeps the digits and format the same on every device locale.
 */
fun audioPlaybackTime(milliseconds: Int): String {
    val seconds = milliseconds.coerceAtLeast(0) / 1_000
    return String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60)
}
