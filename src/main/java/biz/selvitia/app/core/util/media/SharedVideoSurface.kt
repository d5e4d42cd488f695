/*
 * Shows one shared media3 player, owned by MediaPlayback, on screen for a given URL.
 * SharedVideoSurface selects or pauses its URL as `active` changes and forwards ready and ended
 * events. It then hands drawing to SharedVideoView without controls. SharedVideoView attaches the
 * player only while its URL is the current source, reports surface visibility under its own token,
 * and keeps the screen on during video playback. Because the player is shared, each surface checks
 * MediaPlayback.currentUrl before acting on it.
 */
package biz.selvitia.app.core.util.media

import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import biz.selvitia.app.R

@Composable
fun SharedVideoSurface(
    url: String,
    modifier: Modifier = Modifier,
    active: Boolean = true,
    autoplay: Boolean = false,
    onEnded: () -> Unit = {},
    onReady: () -> Unit = {},
) {
    val context = LocalContext.current
    val player = MediaPlayback.player(context)
    // Lets the effects and the listener call the latest callbacks without restarting when the
    // caller passes new lambdas.
    val currentOnEnded by rememberUpdatedState(onEnded)
    val currentOnReady by rememberUpdatedState(onReady)
    // Becomes false as soon as another surface makes a different URL current, even if this one is
    // still active.
    val usingSource = active && MediaPlayback.currentUrl == url
    LaunchedEffect(url, active) {
        if (active) MediaPlayback.select(context, url, true, autoplay)
        else MediaPlayback.pause(url)
    }
    val playing = MediaPlayback.isPlaying
    // Re-runs whenever either key changes, so onReady can fire again after each pause and resume.
    LaunchedEffect(usingSource, playing) {
        if (usingSource && MediaPlayback.isPlaying) currentOnReady()
    }
    DisposableEffect(player, url) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // The listener sits on the shared player, so the URL check keeps another surface's
                // media from ending this one.
                if (playbackState == Player.STATE_ENDED && MediaPlayback.currentUrl == url) currentOnEnded()
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    SharedVideoView(url = url, modifier = modifier, active = usingSource, useController = false)
}

@OptIn(UnstableApi::class)
@Composable
fun SharedVideoView(
    url: String,
    modifier: Modifier = Modifier,
    active: Boolean = true,
    useController: Boolean = true,
) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current
    val player = MediaPlayback.player(context)
    // Identifies this surface to MediaPlayback when reporting visibility.
    val token = remember { Any() }
    val usingSource = active && MediaPlayback.currentUrl == url
    DisposableEffect(lifecycleOwner, url, usingSource) {
        fun updateVisibility() {
            // Picture-in-picture counts as visible even when the lifecycle is below STARTED.
            val visible = usingSource && (
                lifecycleOwner.lifecycle.currentState >= Lifecycle.State.STARTED ||
                    PlaybackManager.isPictureInPicture(context)
            )
            MediaPlayback.videoSurfaceVisible(token, url, visible)
        }
        val observer = LifecycleEventObserver { _, _ -> updateVisibility() }
        lifecycleOwner.lifecycle.addObserver(observer)
        updateVisibility()
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Withdraws this surface's report so a removed view is no longer counted as visible.
            MediaPlayback.videoSurfaceVisible(token, url, false)
        }
    }
    // Buffering after a play request keeps the screen awake, but a paused, failed or non-video
    // source lets it sleep.
    val keepScreenOn = usingSource && MediaPlayback.isVideo &&
        MediaPlayback.playRequested &&
        (MediaPlayback.isPlaying || MediaPlayback.buffering) &&
        !MediaPlayback.failed

    // The update block runs on recomposition and detaches the player whenever usingSource is
    // false, so a PlayerView holds the player only while its URL is current. onRelease clears both
    // settings when the view is discarded.
    AndroidView(
        modifier = modifier,
        factory = { viewContext ->
            val playerView = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // Below Android N the view comes from a layout resource instead of the
                // constructor.
                LayoutInflater.from(viewContext)
                    .inflate(R.layout.legacy_shared_video_player, null, false) as PlayerView
            } else {
                PlayerView(viewContext)
            }
            playerView.apply {
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                )
                this.useController = useController
                setShowNextButton(false)
                setShowPreviousButton(false)
            }
        },
        update = { playerView ->
            playerView.player = if (usingSource) player else null
            playerView.keepScreenOn = keepScreenOn
        },
        onRelease = { playerView ->
            playerView.keepScreenOn = false
            playerView.player = null
        },
    )
}
