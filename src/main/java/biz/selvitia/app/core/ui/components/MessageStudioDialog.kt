/*
 * Shows the caller's content in a dialog whose box is sized to the window's visible display frame,
 * so the box shrinks when the soft keyboard covers part of the screen. A global layout listener
 * reads the visible frame and stores its size in Compose state. When keyboard visibility flips,
 * the listener reads the frame again after a delay. The box converts the stored pixel sizes to dp
 * and falls back to the screen configuration until a frame has been captured.
 */
package biz.selvitia.app.core.ui.components

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

@Composable
fun MessageStudioDialog(
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit,
) {
    // Turning off the platform default width lets the inner Box's explicit width and height decide
    // the dialog size.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        MessageStudioDialogContent(content = content)
    }
}

@Composable
private fun MessageStudioDialogContent(
    content: @Composable () -> Unit,
) {
    val view = LocalView.current
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current

    // These are keyed on the view, so a new view starts at zero, meaning not yet measured, which
    // selects the fallback sizes below.
    var visibleHeight by remember(view) { mutableIntStateOf(0) }
    var visibleWidth by remember(view) { mutableIntStateOf(0) }

    DisposableEffect(view) {
        var lastWidth = 0
        var lastImeState: Boolean? = null
        var pendingFrameCapture: Runnable? = null

        // Frames with zero height or width are skipped so the dialog never collapses; lastWidth
        // keeps the captured width to detect later width changes.
        fun captureFrame(visibleFrame: Rect) {
            if (visibleFrame.height() > 0 && visibleFrame.width() > 0) {
                visibleHeight = visibleFrame.height()
                visibleWidth = visibleFrame.width()
                lastWidth = visibleFrame.width()
            }
        }

        fun scheduleFrameCapture() {
            val visibleFrame = Rect()
            view.getWindowVisibleDisplayFrame(visibleFrame)
            captureFrame(visibleFrame)
        }

        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visibleFrame = Rect()
            view.getWindowVisibleDisplayFrame(visibleFrame)

            // Without root insets, treat a bottom gap larger than 100dp as an open keyboard.
            val rootInsets = ViewCompat.getRootWindowInsets(view)
            val isImeVisible = rootInsets?.isVisible(WindowInsetsCompat.Type.ime())
                ?: run {
                    val screenHeight = view.resources.displayMetrics.heightPixels
                    val keypadHeight = screenHeight - visibleFrame.bottom
                    keypadHeight > with(density) { 100.dp.toPx() }
                }

            // Captures at once on the first layout or when the width changes; a height-only
            // change, such as the keyboard opening, waits for the delayed capture.
            if (visibleHeight == 0 || lastWidth != visibleFrame.width()) {
                captureFrame(visibleFrame)
            }

            // When the keyboard state changes, re-measure once the layout has settled.
            if (lastImeState != isImeVisible) {
                lastImeState = isImeVisible
                // Cancelling the earlier runnable means rapid keyboard toggles produce one
                // capture, 350 ms after the last change.
                pendingFrameCapture?.let(view::removeCallbacks)
                pendingFrameCapture = Runnable { scheduleFrameCapture() }
                view.postDelayed(pendingFrameCapture, 350L)
            }
        }

        view.viewTreeObserver.addOnGlobalLayoutListener(listener)

        onDispose {
            // Dropping the pending capture and the listener stops state writes after this content
            // leaves composition.
            pendingFrameCapture?.let(view::removeCallbacks)
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(listener)
            }
        }
    }

    val dialogWidth = if (visibleWidth > 0) {
        with(density) { visibleWidth.toDp() }
    } else {
        configuration.screenWidthDp.dp
    }
    val dialogHeight = if (visibleHeight > 0) {
        with(density) { visibleHeight.toDp() }
    } else {
        (configuration.screenHeightDp.dp - 80.dp).coerceAtLeast(160.dp)
    }

    Box(
        modifier = Modifier
            .width(dialogWidth)
            .height(dialogHeight),
        contentAlignment = Alignment.TopStart,
    ) {
        content()
    }
}
