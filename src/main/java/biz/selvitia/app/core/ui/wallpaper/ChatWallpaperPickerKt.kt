/*
 * Lets the user pick an image for one chat, frame it in a preview, store it locally, or remove the
 * stored one. The system photo picker writes the chosen URI into selected, which opens a dialog.
 * In it, three sliders set the zoom and the horizontal and vertical offset. Confirming passes the
 * URI and those values to ChatWallpaperStore.save on the IO dispatcher. A new value from
 * ChatWallpaperStore.changes re-reads the stored file and changes the thumbnail's cache key. While
 * a save runs, choosing, saving and cancelling are all disabled.
 */
package biz.selvitia.app.core.ui.wallpaper

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * When owner is null, choosing and saving are disabled and remove does nothing, though get still
 * receives the null owner to look up a wallpaper to show.
 */
@Composable
fun ChatWallpaperPicker(
    owner: String?,
    target: String,
    isRoom: Boolean,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Used as a version value: it keys the file lookup below and is part of the thumbnail's cache
    // key.
    val wallpaperVersion by ChatWallpaperStore.changes.collectAsState()
    // Keyed on the version as well as on the chat, so a new value from changes reruns the lookup;
    // the lookup itself runs during composition.
    val wallpaperFile = remember(owner, target, isRoom, wallpaperVersion) {
        ChatWallpaperStore.get(context, owner, target, isRoom)
    }
    // A non-null URI is what opens the crop dialog; it returns to null on cancel, on dismiss, or
    // after a successful save.
    var selected by remember { mutableStateOf<Uri?>(null) }
    // Set only for the length of a save and used to lock every control that could start another
    // save or close the dialog.
    var busy by remember { mutableStateOf(false) }
    // Stays true until the next save attempt succeeds; cancelling the dialog does not clear it.
    var failed by remember { mutableStateOf(false) }
    // Crop settings start over for every newly picked image.
    var zoom by remember(selected) { mutableFloatStateOf(1f) }
    var x by remember(selected) { mutableFloatStateOf(0.5f) }
    var y by remember(selected) { mutableFloatStateOf(0.5f) }

    // The picker reports null when the user backs out, which keeps selected null and the dialog
    // closed.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
        selected = uri
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(stringResource(R.string.chat_wallpaper_title), style = MaterialTheme.typography.titleSmall)
        Text(stringResource(R.string.chat_wallpaper_local_hint), style = MaterialTheme.typography.bodySmall)
        if (wallpaperFile != null) {
            AsyncImage(
                model = ImageRequest.Builder(context)
                    .data(wallpaperFile)
                    .memoryCacheKey("${wallpaperFile.absolutePath}-$wallpaperVersion")
                    .build(),
                contentDescription = null,
                modifier = Modifier.fillMaxWidth().height(100.dp),
                contentScale = ContentScale.Crop,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Button(
                onClick = {
                    launcher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                },
                enabled = owner != null && !busy,
            ) {
                Text(stringResource(R.string.chat_wallpaper_choose))
            }
            if (wallpaperFile != null) {
                TextButton(
                    onClick = {
                        if (owner != null) {
                            // Runs directly on the main thread, unlike save; the thumbnail
                            // disappears only once the lookup above runs again.
                            ChatWallpaperStore.remove(context, owner, target, isRoom)
                        }
                    },
                ) {
                    Text(stringResource(R.string.chat_wallpaper_remove))
                }
            }
        }
        if (failed) {
            Text(stringResource(R.string.chat_wallpaper_error), color = MaterialTheme.colorScheme.error)
        }
    }

    // Copied into a local val so the dialog can treat it as non-null and every lambda below uses
    // this one URI.
    val uri = selected
    if (uri != null) {
        AlertDialog(
            onDismissRequest = { if (!busy) selected = null },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (owner != null) {
                            busy = true
                            // The coroutine belongs to this composable's scope, so leaving
                            // composition cancels it and the state updates after withContext never
                            // run.
                            scope.launch {
                                val saved = withContext(Dispatchers.IO) {
                                    try {
                                        // Receives exactly the zoom, x and y the preview shows;
                                        // any Exception from save becomes false instead of
                                        // escaping the coroutine.
                                        ChatWallpaperStore.save(context, owner, target, isRoom, uri, zoom, x, y)
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                }
                                failed = !saved
                                busy = false
                                // On failure the dialog stays open with the same image and
                                // framing, so the user can retry.
                                if (!failed) selected = null
                            }
                        }
                    },
                    enabled = !busy && owner != null,
                ) {
                    Text(stringResource(R.string.chat_wallpaper_save))
                }
            },
            dismissButton = {
                TextButton(
                    onClick = { selected = null },
                    enabled = !busy,
                ) {
                    Text(stringResource(R.string.chat_wallpaper_cancel))
                }
            },
            title = { Text(stringResource(R.string.chat_wallpaper_title)) },
            text = {
                Column(
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Box(
                        modifier = Modifier
                            .width(158.dp)
                            .height(280.dp)
                            .align(Alignment.CenterHorizontally)
                            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(16.dp)),
                        contentAlignment = Alignment.Center,
                    ) {
                        AsyncImage(
                            model = uri,
                            contentDescription = null,
                            // Scales the image and shifts it so that x and y choose the visible part.
                            modifier = Modifier.fillMaxSize().graphicsLayer {
                                scaleX = zoom
                                scaleY = zoom
                                // The layer scales around its centre, so the offset factor is zoom
                                // minus 1. For example, at zoom 2 and x 0, the shift is +0.5 ×
                                // width, which moves the scaled span from −0.5w..1.5w to 0..2w and
                                // shows the left edge. At x 1 the shift is −0.5w, which shows the
                                // right edge. At zoom 1 the sliders move nothing.
                                translationX = size.width * ((zoom - 1f) * (0.5f - x))
                                translationY = size.height * ((zoom - 1f) * (0.5f - y))
                            },
                            contentScale = ContentScale.Crop,
                        )
                        Surface(
                            modifier = Modifier.align(Alignment.BottomEnd).padding(8.dp),
                            shape = RoundedCornerShape(12.dp),
                            color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.88f),
                        ) {
                            Text(stringResource(R.string.chat_wallpaper_preview))
                        }
                    }
                    Text(stringResource(R.string.chat_wallpaper_zoom))
                    // The lower bound of 1 keeps the factor zoom minus 1 at zero or above, so the
                    // picture never shrinks inside the frame; x and y use the Slider's default
                    // range of 0 to 1, with 0.5 meaning centred.
                    Slider(value = zoom, onValueChange = { zoom = it }, valueRange = 1f..3f)
                    Text(stringResource(R.string.chat_wallpaper_horizontal))
                    Slider(value = x, onValueChange = { x = it })
                    Text(stringResource(R.string.chat_wallpaper_vertical))
                    Slider(value = y, onValueChange = { y = it })
                    Text(stringResource(R.string.chat_wallpaper_crop_hint), style = MaterialTheme.typography.bodySmall)
                }
            },
        )
    }
}
