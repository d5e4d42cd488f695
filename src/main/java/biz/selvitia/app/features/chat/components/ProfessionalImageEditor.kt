/*
 * Edits an image file inside a full-screen dialog by keeping a list of edit objects rather than
 * changing pixels directly. History holds the applied edits and future holds the undone ones.
 * Whenever history changes, a preview bitmap is re-rendered from the untouched source file, so the
 * file is written only when Done runs the export. One pointer handler, restarted per tool, writes
 * the shared zoom, pan, stroke, crop and text-anchor state. The preview layer and a Canvas overlay
 * read that state in 0..1 fractions of the box. A crop frame stays pending until the tool changes
 * or Done is pressed, and the saving flag locks the controls and dismissal while the export
 * coroutine runs.
 */
package biz.selvitia.app.features.chat.components

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Crop
import androidx.compose.material.icons.filled.Flip
import androidx.compose.material.icons.filled.OpenWith
import androidx.compose.material.icons.filled.RotateRight
import androidx.compose.material.icons.filled.TextFields
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.ImageEditorEngine
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/** Tools of the editor, as handleEditorGestures reads them. */
private const val TOOL_MOVE = 0
/**
 * Tools are compared by equality with tool.intValue, so each constant must stay distinct for the
 * toggles, overlays and gesture handler to tell tools apart.
 */
private const val TOOL_CROP = 1
private const val TOOL_DRAW = 2
private const val TOOL_TEXT = 3

/**
 * The whole-image frame in fractions. Because it is compared with !=, a crop counts as pending
 * only when the frame differs from this value.
 */
private val FULL_CROP = ImageEditorEngine.Edit.Crop(0f, 0f, 1f, 1f)

/**
 * Full-screen editor for the image in [file]: move/zoom, crop, draw, text, rotate and mirror, with
 * undo and redo. Done writes the edits over [file] itself and calls [onSaved]; Cancel or back
 * leaves the file as it was and calls [onDismiss].
 */
@Composable
fun ImageEditorDialog(
    file: File,
    onSaved: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Tied to the composition, so an export still running is cancelled if the editor leaves
    // composition.
    val scope = rememberCoroutineScope()
    // While true, Cancel, Done, undo, redo, the tools, back and outside dismissal are all
    // disabled.
    val saving = remember { mutableStateOf(false) }
    // Set by a failed preview render or export; cleared each time Done is pressed.
    val failed = remember { mutableStateOf(false) }
    val tool = remember { mutableIntStateOf(TOOL_MOVE) }
    // Zoom and pan only change how the preview is viewed and are never recorded as edits.
    val zoom = remember { mutableFloatStateOf(1f) }
    val pan = remember { mutableStateOf(Offset.Zero) }
    val stroke = remember { mutableStateOf<List<ImageEditorEngine.Point>>(emptyList()) }
    val color = remember { mutableStateOf(Color.Red) }
    // A fraction of the canvas's shorter side: on a 1080 x 1920 canvas, 0.01 draws a 10.8 px
    // stroke.
    val width = remember { mutableFloatStateOf(0.01f) }
    // Keyed on file, so a new file starts with empty history and future. Tool, colour and the
    // pending crop are not keyed and carry over.
    val history = remember(file) { mutableStateOf<List<ImageEditorEngine.Edit>>(emptyList()) }
    val future = remember(file) { mutableStateOf<List<ImageEditorEngine.Edit>>(emptyList()) }
    val crop = remember { mutableStateOf(FULL_CROP) }
    // The text anchor in fractions. On a 1000 x 800 canvas, the default anchor marks the point
    // (100, 360).
    val position = remember { mutableStateOf(ImageEditorEngine.Point(0.1f, 0.45f)) }
    val text = remember { mutableStateOf("") }
    // Stays null until the first render finishes, and the spinner shows until then.
    val preview = remember { mutableStateOf<Bitmap?>(null) }

    // The preview is rendered again from the source file whenever the edit list changes.
    LaunchedEffect(file, history.value) {
        // The effect restarts on every history change and cancels the render still in progress.
        try {
            // Each render replays the full history onto the source at PREVIEW_SIDE, so undo only
            // needs to drop an entry for the preview to follow.
            preview.value = Ref.ObjectRef<Bitmap>().renderPreview(file, history.value, ImageEditorEngine.PREVIEW_SIDE)
        } catch (e: CancellationException) {
            // Rethrown so that a render cut short by a newer history is not reported as a failure.
            throw e
        } catch (e: Throwable) {
            // The previous preview bitmap is kept, so the last good render stays on screen under
            // the error text.
            failed.value = true
        }
    }

    // Every committed edit (pending crop, text, rotate, mirror) goes through this one helper,
    // together with the saving flag and both lists.
    fun record(edit: ImageEditorEngine.Edit) = appendEdit(saving, history, future, edit)

    // Leaving the crop tool commits the frame when it was moved off the full image.
    fun selectTool(next: Int) {
        // Selecting the already-checked tool also lands here. A moved crop frame is committed and
        // reset, so tapping Crop again applies the frame and starts a fresh one.
        if (tool.intValue == TOOL_CROP && crop.value != FULL_CROP) record(crop.value)
        // Resetting to the full frame means the next crop session does not start from an old
        // rectangle.
        crop.value = FULL_CROP
        // Clears any unfinished stroke so it does not carry over into another tool.
        clearStroke(stroke)
        tool.intValue = next
    }

    // Back presses inside the dialog arrive through onDismissRequest below, which checks the same
    // saving guard.
    BackHandler(enabled = !saving.value, onBack = onDismiss)
    Dialog(
        onDismissRequest = { if (!saving.value) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false),
    ) {
        Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Cancel never touches the file; only the export after Done writes to it.
                TextButton(onClick = onDismiss, enabled = !saving.value) { cancelButtonTextWhite() }
                Box(modifier = Modifier.weight(1f))
                // Undo moves the last applied edit to the front of future. For example, history
                // [Rotate, Mirror] with an empty future becomes history [Rotate] and future
                // [Mirror]. The enabled check keeps last() off an empty list, where it would
                // throw.
                IconButton(
                    onClick = {
                        future.value = listOf(history.value.last()) + future.value
                        history.value = history.value.dropLast(1)
                    },
                    enabled = history.value.isNotEmpty() && !saving.value,
                ) { Icon(Icons.AutoMirrored.Filled.Undo, contentDescription = stringResource(R.string.common_undo), tint = Color.White) }
                // Redo takes from the front of future, so edits come back in the reverse order
                // they were undone.
                IconButton(
                    onClick = {
                        history.value = history.value + future.value.first()
                        future.value = future.value.drop(1)
                    },
                    enabled = future.value.isNotEmpty() && !saving.value,
                ) { Icon(Icons.AutoMirrored.Filled.Redo, contentDescription = null, tint = Color.White) }
                // The pending crop is added only to this export list, not to history. If the
                // export fails, history and the open frame stay as they were.
                Button(
                    onClick = {
                        // A crop frame still open counts as applied.
                        val finalEdits = if (tool.intValue == TOOL_CROP && crop.value != FULL_CROP) {
                            history.value + crop.value
                        } else {
                            history.value
                        }
                        failed.value = false
                        saving.value = true
                        scope.launch {
                            // Receives both flags so the export can report failure and release the
                            // saving lock; it writes at EXPORT_SIDE rather than the preview size.
                            exportAndNotify(onSaved, file, finalEdits, ImageEditorEngine.EXPORT_SIDE, failed, saving)
                        }
                    },
                    enabled = !saving.value,
                ) { Text(stringResource(R.string.done_button)) }
            }
            if (failed.value) {
                Text(
                    stringResource(R.string.image_edit_failed),
                    color = Color.White,
                    modifier = Modifier.padding(horizontal = 16.dp),
                )
            }
            // Keying on tool and saving restarts the gesture coroutine whenever either changes, so
            // it never runs with a stale tool.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .pointerInput(tool.intValue, saving.value) {
                        handleEditorGestures(saving, tool, zoom, pan, stroke, color, width, history, future, crop, position)
                    },
                contentAlignment = Alignment.Center,
            ) {
                val bitmap = preview.value
                if (bitmap == null) {
                    CircularProgressIndicator()
                } else {
                    // Zoom and pan apply only to this image layer. The Canvas overlay is a sibling
                    // outside the layer, so its fractions stay relative to the unzoomed box.
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize().graphicsLayer {
                            scaleX = zoom.floatValue
                            scaleY = zoom.floatValue
                            translationX = pan.value.x
                            translationY = pan.value.y
                        },
                        contentScale = ContentScale.Fit,
                    )
                }
                // Overlays in the same 0..1 fractions the gestures store: the stroke being drawn,
                // the crop frame and the text anchor.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val points = stroke.value
                    if (points.isNotEmpty()) {
                        val path = Path()
                        points.forEachIndexed { index, point ->
                            val x = point.x * size.width
                            val y = point.y * size.height
                            if (index == 0) path.moveTo(x, y) else path.lineTo(x, y)
                        }
                        // Uses the same shorter-side fraction as the width state, so the preview
                        // stroke matches what the width value describes.
                        drawPath(path, color.value, style = Stroke(width = width.floatValue * size.minDimension))
                    }
                    if (tool.intValue == TOOL_CROP) {
                        val frame = crop.value
                        // For example, Crop(0.1, 0.2, 0.9, 0.8) on a 1000 x 800 canvas draws a
                        // frame at (100, 160) sized 800 x 480.
                        drawRect(
                            Color.White,
                            topLeft = Offset(frame.left * size.width, frame.top * size.height),
                            size = Size((frame.right - frame.left) * size.width, (frame.bottom - frame.top) * size.height),
                            style = Stroke(width = 2.dp.toPx()),
                        )
                    }
                    if (tool.intValue == TOOL_TEXT) {
                        // The dot uses the current colour, so it shows the colour the text will be
                        // recorded with.
                        drawCircle(
                            color.value,
                            radius = 6.dp.toPx(),
                            center = Offset(position.value.x * size.width, position.value.y * size.height),
                        )
                    }
                }
                // Drawn over the preview while the export runs.
                if (saving.value) CircularProgressIndicator()
            }
            if (tool.intValue == TOOL_TEXT) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    OutlinedTextField(
                        value = text.value,
                        onValueChange = { text.value = it.take(200) },
                        modifier = Modifier.weight(1f),
                        singleLine = true,
                    )
                    // The trimmed text is recorded with the current anchor and the colour as an
                    // ARGB int. The field then empties while the anchor stays, and the isNotBlank
                    // check means an empty string is never recorded.
                    TextButton(
                        onClick = {
                            record(
                                ImageEditorEngine.Edit.Text(
                                    text.value.trim(),
                                    position.value.x,
                                    position.value.y,
                                    color.value.toArgb(),
                                    0.06f,
                                ),
                            )
                            text.value = ""
                        },
                        enabled = text.value.isNotBlank() && !saving.value,
                    ) { Text(stringResource(R.string.done_button), color = Color.White) }
                }
            }
            // The toolbar scrolls horizontally so that the tools, rotate, mirror and six swatches
            // fit on narrow screens.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()).padding(8.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // The selected tool's icon is tinted yellow.
                listOf(
                    TOOL_MOVE to Icons.Filled.OpenWith,
                    TOOL_CROP to Icons.Filled.Crop,
                    TOOL_DRAW to Icons.Filled.Brush,
                    TOOL_TEXT to Icons.Filled.TextFields,
                ).forEach { (value, icon) ->
                    IconToggleButton(
                        checked = tool.intValue == value,
                        onCheckedChange = { selectTool(value) },
                        enabled = !saving.value,
                    ) { Icon(icon, contentDescription = null, tint = if (tool.intValue == value) Color.Yellow else Color.White) }
                }
                // Rotate is recorded at once and does not commit a pending crop. If Done is then
                // pressed with a frame open, the edits end as [..., Rotate, crop].
                IconButton(onClick = { record(ImageEditorEngine.Edit.Rotate) }, enabled = !saving.value) {
                    Icon(Icons.Filled.RotateRight, contentDescription = null, tint = Color.White)
                }
                IconButton(onClick = { record(ImageEditorEngine.Edit.Mirror) }, enabled = !saving.value) {
                    Icon(Icons.Filled.Flip, contentDescription = null, tint = Color.White)
                }
                // The palette the stroke and text tools draw with.
                listOf(Color.Red, Color.Yellow, Color.Green, Color.Cyan, Color.White, Color.Black).forEach { swatch ->
                    IconButton(onClick = { color.value = swatch }) {
                        // A gray ring marks the swatch that matches the current colour.
                        Canvas(modifier = Modifier.fillMaxSize().padding(10.dp)) {
                            drawCircle(swatch)
                            if (color.value == swatch) drawCircle(Color.Gray, style = Stroke(width = 2.dp.toPx()))
                        }
                    }
                }
            }
        }
    }
}

/**
 * Cancel label in white, drawn on the black top bar.
 */
@Composable
private fun cancelButtonTextWhite() {
    Text(stringResource(R.string.cancel_button), color = Color.White)
}
