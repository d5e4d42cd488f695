/*
 * Plays chat voice notes one at a time through a single ExoPlayer, and publishes the playing URL
 * and the last failed URL as Compose state for the UI to watch. A player listener clears the
 * active URL when playback ends or fails; on failure it moves that URL to the error state. Callers
 * toggle by URL and call release when finished.
 */
package biz.selvitia.app.features.chat.components

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer

/**
 * Single shared [ExoPlayer] session for chat voice notes. Only one URL plays at a time; starting another stops the previous.
 */
internal class ChatAudioPlaybackSession(context: Context) {
    val player: ExoPlayer = ExoPlayer.Builder(context.applicationContext).build().apply {
        // Pauses playback when audio output becomes noisy, for example when headphones are
        // unplugged.
        setHandleAudioBecomingNoisy(true)
    }

    var activeUrl: String? by mutableStateOf<String?>(null)
        private set

    var errorUrl: String? by mutableStateOf<String?>(null)
        private set

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            if (playbackState == Player.STATE_ENDED) {
                activeUrl = null
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            errorUrl = activeUrl
            activeUrl = null
        }
    }

    init {
        player.addListener(listener)
    }

    fun toggle(url: String) {
        // Compares the raw URL, so a second tap on the same note stops it.
        if (activeUrl == url) {
            stop()
            return
        }
        val trimmed = url.trim()
        // A URL without https, such as an http one, is marked as an error without touching the
        // player, so any current note keeps playing.
        if (!trimmed.startsWith("https://", ignoreCase = true)) {
            errorUrl = url
            return
        }
        errorUrl = null
        runCatching {
            // Replacing the media item ends whatever note was playing before.
            player.setMediaItem(MediaItem.fromUri(trimmed))
            player.setPlaybackSpeed(1f)
            player.prepare()
            player.play()
            // Stores the untrimmed URL so it matches the caller's key in the check at the top of
            // toggle.
            activeUrl = url
        }.onFailure {
            errorUrl = url
            activeUrl = null
        }
    }

    fun stop() {
        // Pauses rather than stops, so the media item stays loaded.
        player.pause()
        activeUrl = null
    }

    fun release() {
        player.removeListener(listener)
        player.release()
    }
}
