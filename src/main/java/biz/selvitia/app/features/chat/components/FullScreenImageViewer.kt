/*
 * Shows a list of chat images in a full-screen black dialog with one horizontal pager page per
 * image. Each page keeps its own scale and offset state: two pointer handlers write it, and the
 * page's graphics layer reads it. The single zoomedPage value is shared by all pages and switches
 * pager swiping off. A top row reads the pager's current page to decide which image the counter,
 * open-message and save buttons act on. Settled page changes are reported back through a
 * LaunchedEffect.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import biz.selvitia.app.core.security.ProtectWindow
import coil.compose.AsyncImage

/**
 * Full-screen pager over [images], opened at [initialIndex]. Each page zooms by pinch (1..6) or
 * double tap (2.5) and pans while zoomed; the pager swipes only at scale 1. The top bar closes,
 * saves the shown image through [onSave] (not offered while [captureProtected]) and opens the
 * message that carries it through [onOpenMessage]. [onPageChanged] hears every settled page.
 */
@Composable
fun FullScreenImageViewer(
    images: List<ViewerImage>,
    initialIndex: Int,
    onDismiss: () -> Unit,
    onSave: (String) -> Unit,
    onOpenMessage: (Long) -> Unit,
    onPageChanged: ((Int) -> Unit)? = null,
    captureProtected: Boolean = false,
) {
    // Returning before any state is remembered matters: with an empty list, lastIndex is -1, and
    // the coerceIn below would throw on the empty range 0..-1.
    if (images.isEmpty()) return
    // An out-of-range start is clamped rather than rejected. With 3 images, 7 opens page 2 and -1
    // opens page 0. The page count lambda reads images.size on each use.
    val pagerState = rememberPagerState(initialPage = initialIndex.coerceIn(0, images.lastIndex)) { images.size }
    // Page currently zoomed, or -1; the pager stops swiping while a page is zoomed.
    val zoomedPage = remember { mutableIntStateOf(-1) }
    // Keyed on settledPage, so it fires once for the starting page and then once per finished
    // swipe, never for the intermediate positions of a drag.
    LaunchedEffect(pagerState.settledPage) { onPageChanged?.invoke(pagerState.settledPage) }
    // Without platform default width the dialog fills the screen. Without decor fitting it draws
    // behind the system bars, which is why the top row adds statusBarsPadding.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        // Called inside the dialog's content, so it is composed with the dialog and leaves
        // composition when the dialog closes.
        ProtectWindow(captureProtected)
        Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // Keys must be unique across pages. Keying on message id and url keeps each page's
            // remembered zoom state with its image if the list is reordered.
            HorizontalPager(
                state = pagerState,
                modifier = Modifier.fillMaxSize(),
                userScrollEnabled = zoomedPage.intValue == -1,
                key = { page -> images[page].messageId to images[page].url },
            ) { page ->
                val scale = remember { mutableFloatStateOf(1f) }
                // Remembered per page, so leaving a page alone does not change the zoom or pan of
                // another page.
                val offset = remember { mutableStateOf(Offset.Zero) }
                // ContentScale.Fit shows the whole image at scale 1, and zoom is then applied on
                // top through the graphics layer.
                AsyncImage(
                    model = images[page].url,
                    contentDescription = null,
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .pointerInput(page) { doubleTapZoom(page, scale, offset, zoomedPage) }
                        .pointerInput(page) { zoomPointerScope(page, scale, offset, zoomedPage) }
                        .graphicsLayer {
                            // The state is read inside the layer block, so a pinch or pan only
                            // redraws the layer and does not recompose the image.
                            scaleX = scale.floatValue
                            scaleY = scale.floatValue
                            translationX = offset.value.x
                            translationY = offset.value.y
                        },
                )
            }
            // Placed after the pager in the same Box, so it is drawn over the images.
            Row(
                modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = onDismiss) { renderCloseIcon() }
                // The counter is 1-based: page 0 of 3 reads "1 / 3". It is hidden when there is
                // only one image.
                if (images.size > 1) {
                    Text("${pagerState.currentPage + 1} / ${images.size}", color = Color.White)
                }
                // The weighted spacer pushes the open and save buttons to the end of the row.
                Box(modifier = Modifier.weight(1f))
                // Uses currentPage rather than settledPage, so mid-swipe the buttons act on the
                // page nearest the snap position. The clamp keeps the index inside the list.
                val current = images[pagerState.currentPage.coerceIn(0, images.lastIndex)]
                IconButton(onClick = { onOpenMessage(current.messageId) }) {
                    Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = null, tint = Color.White)
                }
                if (!captureProtected) {
                    // Only the image url is handed over; fetching and storing the image is left to
                    // the caller.
                    IconButton(onClick = { onSave(current.url) }) { renderDownloadImageIcon() }
                }
            }
        }
    }
}
