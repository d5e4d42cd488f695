/*
 * Draws a floating audio bubble that the user can drag around the screen, showing playback
 * progress with a play/pause button and an overflow menu. FloatingAudioPlayer reads position and
 * duration from the player returned by MediaPlayback.player every 500 ms. It passes the resulting
 * fraction to AudioBubbleControls, wrapped in DraggableAudioBubble. The bubble's position is
 * stored as 0..1 fractions of the free space beside it, and AudioBubblePosition clamps them and
 * turns pixel drags into fraction changes. Every control only forwards to the callbacks the caller
 * passes in.
 */
package biz.selvitia.app.core.util.media

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.OpenInFull
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.AbsoluteAlignment
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.CustomAccessibilityAction
import androidx.compose.ui.semantics.customActions
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import kotlinx.coroutines.delay
import kotlin.math.roundToInt

/**
 * A draggable floating bubble showing playback progress, with play/pause
 * controls and a menu of further actions.
 */
@Composable
fun FloatingAudioPlayer(
    isPlaying: Boolean,
    isBuffering: Boolean,
    onPlayPause: () -> Unit,
    onExpand: () -> Unit,
    onClose: () -> Unit,
    onViewAgenda: () -> Unit,
) {
    val context = LocalContext.current
    val url = MediaPlayback.currentUrl
    // Both remember and LaunchedEffect are keyed on url. When the current url changes, progress
    // resets to 0 and the polling loop restarts, and the old loop is cancelled along with its
    // effect.
    var progress by remember(url) { mutableFloatStateOf(0f) }
    // The endless loop ends only by cancellation, when the url changes or the bubble leaves
    // composition. The delay call is where that cancellation takes effect.
    LaunchedEffect(url) {
        val player = MediaPlayback.player(context)
        // Poll the player position every 500 ms while the effect is active.
        while (true) {
            val duration = player.duration
            // A duration of zero or less gives 0 instead of dividing by it. For example, position
            // 30000 over duration 120000 gives 0.25. A position past the duration is capped at 1.
            progress = if (duration > 0) {
                (player.currentPosition.toFloat() / duration).coerceIn(0f, 1f)
            } else {
                0f
            }
            delay(500)
        }
    }

    DraggableAudioBubble {
        AudioBubbleControls(
            isPlaying = isPlaying,
            isBuffering = isBuffering,
            progress = progress,
            onPlayPause = onPlayPause,
            onExpand = onExpand,
            onClose = onClose,
            onViewAgenda = onViewAgenda,
        )
    }
}

@Composable
fun DraggableAudioBubble(content: @Composable () -> Unit) {
    // x and y are fractions of the free travel, not pixels, so the saved position stays valid when
    // the screen size changes. The start values 1 and 0.8 put the bubble at the right edge, 80% of
    // the way down.
    var x by rememberSaveable { mutableFloatStateOf(1f) }
    var y by rememberSaveable { mutableFloatStateOf(0.8f) }
    val moveLabel = stringResource(R.string.media_player_move)

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .padding(8.dp),
    ) {
        val density = LocalDensity.current
        // The size of the padded container in pixels, used to work out how far the bubble can
        // move.
        val widthPx = with(density) { maxWidth.toPx() }
        val heightPx = with(density) { maxHeight.toPx() }
        // This 104.dp has to match the size(104.dp) below and the outer Box of
        // AudioBubbleControls, or the travel maths would let the bubble slide past the edge.
        val bubblePx = with(density) { 104.dp.toPx() }
        // Travel is the space left beside the bubble, floored at 0 when the container is smaller
        // than the bubble. For example, a 400 px width with a 208 px bubble gives travelX 192, so
        // x = 1 places it at 192 px.
        val travelX = (widthPx - bubblePx).coerceAtLeast(0f)
        val travelY = (heightPx - bubblePx).coerceAtLeast(0f)

        Box(
            modifier = Modifier
                .align(AbsoluteAlignment.TopLeft)
                .offset {
                    // The lambda form of offset reads x and y while placing the bubble. A drag
                    // then moves the bubble by re-placing it rather than recomposing.
                    IntOffset(
                        (AudioBubblePosition.fraction(x) * travelX).roundToInt(),
                        (AudioBubblePosition.fraction(y) * travelY).roundToInt(),
                    )
                }
                .size(104.dp)
                .semantics {
                    // This gives screen-reader users, who cannot drag, a way to move the bubble.
                    // It flips each axis about the middle. For example, (1, 0.8) becomes (0,
                    // 0.15), and (0, 0.15) becomes (1, 0.8). Returning true reports the action as
                    // handled.
                    customActions = listOf(
                        CustomAccessibilityAction(moveLabel) {
                            // Move the bubble to the opposite corner.
                            x = if (x > 0.5f) 0f else 1f
                            y = if (y > 0.5f) 0.15f else 0.8f
                            true
                        },
                    )
                }
                .pointerInput(travelX, travelY) {
                    detectDragGestures { change, dragAmount ->
                        change.consume()
                        // With travelX 192 and x = 1, dragging 96 px left gives 1 + (-96 / 192) =
                        // 0.5. Dragging past an edge is clamped to 0 or 1.
                        x = AudioBubblePosition.drag(x, dragAmount.x, travelX)
                        y = AudioBubblePosition.drag(y, dragAmount.y, travelY)
                    }
                },
        ) {
            content()
        }
    }
}

@Composable
fun AudioBubbleControls(
    isPlaying: Boolean,
    isBuffering: Boolean,
    progress: Float,
    onPlayPause: () -> Unit,
    onExpand: () -> Unit,
    onClose: () -> Unit,
    onViewAgenda: () -> Unit,
) {
    // The menu state is held with plain remember, so the menu closes again when this composable is
    // recreated.
    var menuOpen by remember { mutableStateOf(false) }

    // The 104 dp area holds the 84 dp disc at its top-left and lets the 48 dp menu button stick
    // out past the disc at the bottom-right.
    Box(modifier = Modifier.size(104.dp)) {
        Surface(
            modifier = Modifier
                .size(84.dp)
                .align(Alignment.TopStart),
            shape = CircleShape,
            color = MaterialTheme.colorScheme.primaryContainer,
            tonalElevation = 6.dp,
            shadowElevation = 6.dp,
        ) {
            Box(contentAlignment = Alignment.Center) {
                // While buffering, an indeterminate spinner replaces the progress ring. Otherwise
                // the ring is drawn from progress, clamped again to 0..1 in case a caller passes a
                // value outside that range.
                if (isBuffering) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(5.dp),
                        strokeWidth = 3.dp,
                    )
                } else {
                    CircularProgressIndicator(
                        progress = { progress.coerceIn(0f, 1f) },
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(5.dp),
                        color = MaterialTheme.colorScheme.primary,
                        strokeWidth = 3.dp,
                        trackColor = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.12f),
                        strokeCap = StrokeCap.Butt,
                        gapSize = 0.dp,
                    )
                }
                IconButton(
                    onClick = onPlayPause,
                    modifier = Modifier.size(56.dp),
                ) {
                    // Both the icon and its spoken label follow isPlaying, showing pause while
                    // playing and play otherwise.
                    Icon(
                        imageVector = if (isPlaying) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = stringResource(
                            if (isPlaying) R.string.media_pause else R.string.media_play,
                        ),
                        modifier = Modifier.size(32.dp),
                    )
                }
            }
        }

        Box(modifier = Modifier.align(Alignment.BottomEnd)) {
            IconButton(
                onClick = { menuOpen = true },
                modifier = Modifier.size(48.dp),
            ) {
                Icon(Icons.Filled.MoreVert, contentDescription = null)
            }
            DropdownMenu(
                expanded = menuOpen,
                onDismissRequest = { menuOpen = false },
            ) {
                // Each item closes the menu before calling its callback, so the menu is already
                // shut when the action runs.
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_expand)) },
                    onClick = {
                        menuOpen = false
                        onExpand()
                    },
                    leadingIcon = { Icon(Icons.Filled.OpenInFull, contentDescription = null) },
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_close)) },
                    onClick = {
                        menuOpen = false
                        onClose()
                    },
                    leadingIcon = { Icon(Icons.Filled.Close, contentDescription = null) },
                )
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.media_view_agenda)) },
                    onClick = {
                        menuOpen = false
                        onViewAgenda()
                    },
                    leadingIcon = { Icon(Icons.Filled.ViewAgenda, contentDescription = null) },
                )
            }
        }
    }
}

/** Bubble position as fractions 0..1 of the free travel beside the bubble. */
internal object AudioBubblePosition {
    /**
     * Clamps any stored or computed position into 0..1. A value of 1.3 becomes 1, and -0.2 becomes
     * 0.
     */
    fun fraction(value: Float): Float = value.coerceIn(0f, 1f)

    /** Moves [value] by [delta] pixels over [travel] pixels; with no travel the bubble stays. */
    fun drag(value: Float, delta: Float, travel: Float): Float =
        if (travel <= 0f) fraction(value) else fraction(value + delta / travel)
}
