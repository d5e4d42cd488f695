package biz.selvitia.app.features.flashes.components

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import biz.selvitia.app.core.util.media.SharedVideoSurface
import java.io.File

/**
 * Plays a decrypted flash video from its cache file on the shared player while [active], from the
 * start and without controls; [onEnded] runs when it finishes and [onReady] once it plays.
 */
@Composable
fun FlashInlineVideo(
    videoFile: File,
    modifier: Modifier = Modifier,
    active: Boolean = true,
    onEnded: () -> Unit = {},
    onReady: () -> Unit = {},
) {
    SharedVideoSurface(
        url = Uri.fromFile(videoFile).toString(),
        modifier = modifier,
        active = active,
        autoplay = true,
        onEnded = onEnded,
        onReady = onReady,
    )
}
