/*
 * Plays a leased audio attachment inline while it is visible and playback was requested, mirroring
 * MediaPlayer status into Compose state. It resets all state, obtains the file through the latest
 * open callback, prepares the player asynchronously and then polls its position until the
 * coroutine is cancelled. Any error sets the failure flag, and the finally block releases the
 * player and the lease.
 */
package biz.selvitia.app.features.security.ui

import android.media.MediaPlayer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.delay

internal suspend fun playInlineAudio(
    visible: Boolean,
    lease: AtomicReference<File?>,
    playerReady: MutableState<Boolean>,
    playerPlaying: MutableState<Boolean>,
    playbackFailed: MutableState<Boolean>,
    playerPositionMillis: MutableIntState,
    playerDurationMillis: MutableIntState,
    playRequested: MutableState<Boolean>,
    latestOpenFile: State<suspend ((File) -> Unit) -> Unit>,
    playerState: MutableState<MediaPlayer?>
) {
    // Reset first so a rerun never shows the previous player's readiness, position or failure.
    playerReady.value = false
    playerPlaying.value = false
    playbackFailed.value = false
    playerPositionMillis.intValue = 0
    playerDurationMillis.intValue = 0
    // Hiding the player also drops the pending request, so it does not auto-play when shown again.
    if (!visible) {
        playRequested.value = false
        return
    }
    if (!playRequested.value) return
    var createdPlayer: MediaPlayer? = null
    try {
        // The callback stores the opened file in the lease; if it never runs, requireNotNull
        // throws and the catch below marks playback failed.
        latestOpenFile.value { file -> lease.set(file) }
        val file = requireNotNull(lease.get())
        val newPlayer = MediaPlayer()
        createdPlayer = newPlayer
        // Published immediately, so the player is reachable before preparation finishes.
        playerState.value = newPlayer
        // Runs once prepareAsync completes: a negative duration is clamped to 0, then playback
        // starts automatically.
        newPlayer.setOnPreparedListener { ready ->
            playerDurationMillis.intValue = ready.duration.coerceAtLeast(0)
            playerReady.value = true
            ready.start()
            playerPlaying.value = true
        }
        newPlayer.setOnCompletionListener { playerPlaying.value = false }
        // Returning true marks the error handled, so the completion listener is not called
        // afterwards.
        newPlayer.setOnErrorListener { _, _, _ ->
            playbackFailed.value = true
            playerReady.value = false
            playerPlaying.value = false
            true
        }
        newPlayer.setDataSource(file.absolutePath)
        newPlayer.prepareAsync()
        // Never exits normally; it refreshes the position every 250 ms, four times a second, until
        // cancellation.
        while (true) {
            if (playerReady.value) {
                playerPositionMillis.intValue = newPlayer.currentPosition.coerceAtLeast(0)
            }
            delay(250)
        }
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (_: Exception) {
        playbackFailed.value = true
        playerReady.value = false
        playerPlaying.value = false
    } finally {
        // Listeners are detached before release so later callbacks cannot update the Compose
        // state.
        createdPlayer?.apply {
            setOnPreparedListener(null)
            setOnCompletionListener(null)
            setOnErrorListener(null)
            release()
        }
        playerState.value = null
        releaseAttachmentLease(lease)
    }
}
