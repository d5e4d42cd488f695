package biz.selvitia.app.features.chat.components

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import biz.selvitia.app.R
import biz.selvitia.app.core.security.ProtectWindow
import biz.selvitia.app.core.util.media.MediaPlayback
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.SharedVideoView
import kotlin.math.roundToInt

/**
 * Plays [videoUrl] (a file or https video, or a YouTube link) over the screen. Without a screen
 * size it fills the space it is given; with [screenWidth] and [screenHeight] (dp) it is a floating
 * 16:9 window inside those bounds that can be dragged and resized from its corner handle. Back and
 * the close button call [onClose]. [viewer] or [captureProtected] keeps the window out of
 * screenshots.
 */
@Composable
fun FullScreenVideoPlayer(
    videoUrl: String,
    onClose: () -> Unit,
    screenWidth: Int? = null,
    screenHeight: Int? = null,
    viewer: Boolean = false,
    captureProtected: Boolean = false,
) {
    val context = LocalContext.current
    val density = LocalDensity.current
    val youtubeId = remember(videoUrl) { MessageMediaExtractor.extractYouTubeId(videoUrl) }
    val videoError = remember { mutableStateOf(false) }
    val videoBuffering = remember { mutableStateOf(false) }
    if (youtubeId == null) {
        LaunchedEffect(videoUrl) { MediaPlayback.select(context, videoUrl, video = true) }
        val player = remember(context) { MediaPlayback.player(context) }
        // Mirrors the shared player's error and buffering into the overlay below.
        DisposableEffect(player) {
            val listener = PlayerStateListener(videoError, videoBuffering)
            player.addListener(listener)
            PlayerListenerDisposable(player, listener)
        }
        // Closing stops this video; another surface may take the shared player afterwards.
        DisposableEffect(videoUrl) { onDispose { MediaPlayback.pause(videoUrl) } }
    }

    val floating = screenWidth != null && screenHeight != null && screenWidth > 0 && screenHeight > 0
    // Window size and position in dp; a new screen size starts again at 80% width, top left.
    val width = remember(screenWidth) { mutableFloatStateOf((screenWidth ?: 0) * 0.8f) }
    val x = remember(screenWidth) { mutableFloatStateOf(8f) }
    val y = remember(screenHeight) { mutableFloatStateOf(8f) }
    val boxModifier = if (floating) {
        val maxW = screenWidth!!.toFloat()
        val maxH = screenHeight!!.toFloat()
        // The window keeps 16:9 and stays whole inside the bounds: at most the full width, and
        // never so tall that it leaves the visible height.
        val w = width.floatValue.coerceIn(160f, minOf(maxW, maxH * 16f / 9f))
        val h = w * 9f / 16f
        val left = x.floatValue.coerceIn(0f, (maxW - w).coerceAtLeast(0f))
        val top = y.floatValue.coerceIn(0f, (maxH - h).coerceAtLeast(0f))
        Modifier
            .offset { with(density) { IntOffset(left.dp.roundToPx(), top.dp.roundToPx()) } }
            .size(w.dp, h.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.Black)
            .pointerInput(maxW, maxH) {
                videoPlaybackSurfaceDrag3 { dx, dy ->
                    // The state is read afresh on every move, since this handler outlives recompositions.
                    val currentW = width.floatValue.coerceIn(160f, minOf(maxW, maxH * 16f / 9f))
                    x.floatValue = (x.floatValue + dx / density.density).coerceIn(0f, (maxW - currentW).coerceAtLeast(0f))
                    y.floatValue = (y.floatValue + dy / density.density).coerceIn(0f, (maxH - currentW * 9f / 16f).coerceAtLeast(0f))
                }
            }
    } else {
        Modifier.fillMaxSize().background(Color.Black)
    }
    VideoPlayerWindow(floating, onClose) {
        // Protection is set on the window the player is drawn in.
        ProtectWindow(viewer || captureProtected)
        Box(modifier = boxModifier, contentAlignment = Alignment.Center) {
            if (youtubeId != null) {
                YouTubeComposePlayer(youtubeId, modifier = Modifier.fillMaxSize(), hideControls = floating)
            } else {
                SharedVideoView(videoUrl, modifier = Modifier.fillMaxSize())
                if (videoBuffering.value) CircularProgressIndicator()
                if (videoError.value) {
                    Text(stringResource(R.string.media_playback_failed), color = Color.White)
                }
            }
            IconButton(
                onClick = onClose,
                modifier = Modifier.align(Alignment.TopEnd).then(if (floating) Modifier else Modifier.statusBarsPadding()),
            ) { renderCloseIconOverlay() }
            if (floating) {
                // Corner handle: dragging it right or down widens the window.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(28.dp)
                        .padding(6.dp)
                        .background(Color.White.copy(alpha = 0.6f), RoundedCornerShape(4.dp))
                        .pointerInput(width, screenWidth, screenHeight) {
                            miniVideoResizeHandleDrag { dx, dy ->
                                width.floatValue = (width.floatValue + maxOf(dx, dy * 16f / 9f) / density.density)
                                    .coerceIn(160f, minOf(screenWidth!!.toFloat(), screenHeight!! * 16f / 9f))
                            }
                        },
                )
            }
        }
    }
}

/** The full-screen form is a dialog window of its own; the floating one is drawn in place. */
@Composable
private fun VideoPlayerWindow(floating: Boolean, onClose: () -> Unit, content: @Composable () -> Unit) {
    if (floating) {
        BackHandler(onBack = onClose)
        content()
    } else {
        Dialog(
            onDismissRequest = onClose,
            properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
            content = content,
        )
    }
}
