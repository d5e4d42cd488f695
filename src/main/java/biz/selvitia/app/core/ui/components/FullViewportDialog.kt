/*
 * Shows dialog content in a box sized to the window's visible display frame, which can be smaller
 * than the screen. A global-layout listener reads that frame into two int states, and the box size
 * is recomputed from them. Until a nonzero size is read, the box falls back to configuration-based
 * sizes.
 */
package biz.selvitia.app.core.ui.components

import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlin.ranges.coerceAtLeast

@Composable
fun FullViewportDialog(onDismissRequest: () -> Unit, content: @Composable () -> Unit) {
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        val view = LocalView.current
        val density = LocalDensity.current
        val config = LocalConfiguration.current
        // Height fallback is screen height minus 80 dp, but never below 160 dp: a 200 dp screen
        // gives 160 dp, not 120 dp.
        val minHeightFallback = (config.screenHeightDp.dp - 80.dp).coerceAtLeast(160.dp)

        // Keyed on the view, so a new view starts again from 0 and uses the fallbacks.
        val visibleHeightPx = remember(view) { mutableIntStateOf(0) }
        val visibleWidthPx = remember(view) { mutableIntStateOf(0) }

        DisposableEffect(view) {
            fun refresh() {
                val rect = Rect()
                view.getWindowVisibleDisplayFrame(rect)
                // Zero-sized frames are ignored, so the last good size is kept.
                if (rect.height() > 0) visibleHeightPx.intValue = rect.height()
                if (rect.width() > 0) visibleWidthPx.intValue = rect.width()
            }
            val listener = ViewTreeObserver.OnGlobalLayoutListener { refresh() }
            view.viewTreeObserver.addOnGlobalLayoutListener(listener)
            // Invoked once right away so the size is known without waiting for the next layout
            // pass.
            listener.onGlobalLayout()
            // The listener is removed on dispose or when the view key changes, so it does not keep
            // writing to stale state.
            onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
        }

        val w = if (visibleWidthPx.intValue > 0) with(density) { visibleWidthPx.intValue.toDp() }
                    else config.screenWidthDp.dp
        val h = if (visibleHeightPx.intValue > 0) with(density) { visibleHeightPx.intValue.toDp() }
                    else minHeightFallback

        Box(
            modifier = Modifier.width(w).height(h),
            contentAlignment = Alignment.TopStart,
        ) {
            content()
        }
    }
}
