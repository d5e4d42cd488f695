/*
 * Routes pointer input for the image editor by the selected tool, using Compose state holders that
 * the caller owns. Tool 0 gets pinch and pan handling through applyZoomPan. The other tools share
 * one drag detector whose start, end, cancel and move callbacks each branch on the tool value.
 * Positions and drag deltas are divided by the pointer area size, so strokes, crop edges and the
 * moved point are stored as fractions of that area. A finished stroke goes through appendEdit into
 * the history, and the saving flag blocks both gesture setup and recording.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerInputScope
import biz.selvitia.app.core.util.media.ImageEditorEngine

internal suspend fun PointerInputScope.handleEditorGestures(
    saving: MutableState<Boolean>,
    tool: MutableIntState,
    zoom: MutableFloatState,
    pan: MutableState<Offset>,
    stroke: MutableState<List<ImageEditorEngine.Point>>,
    color: MutableState<Color>,
    width: MutableFloatState,
    history: MutableState<List<ImageEditorEngine.Edit>>,
    future: MutableState<List<ImageEditorEngine.Edit>>,
    crop: MutableState<ImageEditorEngine.Edit.Crop>,
    position: MutableState<ImageEditorEngine.Point>,
) {
    // While a save is running, no detector is installed, so this call ignores all input.
    if (saving.value) return
    // The tool is checked once here to choose between the transform and drag detectors. The
    // callbacks below read tool.intValue again on every event, so they see a changed tool, but the
    // detector chosen stays the same for this call.
    if (tool.intValue == 0) {
        detectTransformGestures { centroid, panChange, zoomChange, rotation ->
            applyZoomPan(this, zoom, pan, centroid, panChange, zoomChange, rotation)
        }
        return
    }

    // Crop corner being dragged: 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right.
    var region = 0
    detectDragGestures(
        // drag start
        { offset ->
            if (tool.intValue == 2) {
                // A new stroke starts with just the touch-down point, clamped to 0..1 in case the
                // touch lands on the area's edge.
                stroke.value = listOf(
                    ImageEditorEngine.Point(
                        (offset.x / size.width).coerceIn(0f, 1f),
                        (offset.y / size.height).coerceIn(0f, 1f),
                    )
                )
            }
            if (tool.intValue == 1) {
                // The corner is chosen by the quadrant of the touch-down point. For example, on a
                // 1000×800 area, a touch at (700, 300) is in the right half and the top half, so
                // it picks corner 1.
                region = if (offset.x < size.width / 2) {
                    if (offset.y < size.height / 2) 0 else 2
                } else {
                    if (offset.y < size.height / 2) 1 else 3
                }
            }
        },
        // drag end
        {
            // The live stroke is committed only when it has points. Color is stored as ARGB and
            // width as the current value, so later changes to the pickers do not affect it.
            if (tool.intValue == 2 && stroke.value.isNotEmpty()) {
                appendEdit(
                    saving = saving,
                    history = history,
                    future = future,
                    edit = ImageEditorEngine.Edit.Stroke(
                        stroke.value,
                        color.value.toArgb(),
                        width.floatValue,
                    ),
                )
                // The preview is reset after commit so the next drag starts from an empty stroke.
                stroke.value = emptyList()
            }
        },
        // drag cancel
        { clearStroke(stroke) },
        // drag
        { change, drag ->
            change.consume()
            // The drag delta becomes a fraction of the area. For example, 50 px on a 1000 px width
            // gives 0.05.
            val x = drag.x / size.width
            val y = drag.y / size.height
            when (tool.intValue) {
                // Points past 1024 are dropped silently, but the stroke made so far is still
                // committed on drag end.
                2 -> if (stroke.value.size < 1024) {
                    stroke.value = stroke.value + ImageEditorEngine.Point(
                        (change.position.x / size.width).coerceIn(0f, 1f),
                        (change.position.y / size.height).coerceIn(0f, 1f),
                    )
                }
                // The point is clamped to 0..0.85 horizontally and 0..0.9 vertically, whatever the
                // drag size.
                3 -> {
                    val current = position.value
                    position.value = ImageEditorEngine.Point(
                        (current.x + x).coerceIn(0f, 0.85f),
                        (current.y + y).coerceIn(0f, 0.9f),
                    )
                }
                1 -> {
                    val current = crop.value
                    // Each moved edge is kept at least 0.05 from its opposite edge. For example,
                    // with left 0.2 and right 0.3, a +0.2 drag on the left edge stops at 0.25.
                    crop.value = when (region) {
                        0 -> current.copy(
                            left = (current.left + x).coerceIn(0f, current.right - 0.05f),
                            top = (current.top + y).coerceIn(0f, current.bottom - 0.05f),
                        )
                        1 -> current.copy(
                            top = (current.top + y).coerceIn(0f, current.bottom - 0.05f),
                            right = (current.right + x).coerceIn(current.left + 0.05f, 1f),
                        )
                        2 -> current.copy(
                            left = (current.left + x).coerceIn(0f, current.right - 0.05f),
                            bottom = (current.bottom + y).coerceIn(current.top + 0.05f, 1f),
                        )
                        else -> current.copy(
                            right = (current.right + x).coerceIn(current.left + 0.05f, 1f),
                            bottom = (current.bottom + y).coerceIn(current.top + 0.05f, 1f),
                        )
                    }
                }
            }
        },
    )
}

/**
 * Records one edit: it joins the history (the oldest drops once MAX_EDITS stand) and clears the
 * redo list. Nothing is recorded while a save runs.
 */
internal fun appendEdit(
    saving: MutableState<Boolean>,
    history: MutableState<List<ImageEditorEngine.Edit>>,
    future: MutableState<List<ImageEditorEngine.Edit>>,
    edit: ImageEditorEngine.Edit,
) {
    if (saving.value) return
    history.value = (history.value + edit).takeLast(ImageEditorEngine.MAX_EDITS)
    future.value = emptyList()
}

/**
 * On cancel, the partial stroke is discarded and no edit is recorded.
 */
internal fun clearStroke(stroke: MutableState<List<ImageEditorEngine.Point>>) {
    stroke.value = emptyList()
}

internal fun applyZoomPan(
    scope: PointerInputScope,
    zoom: MutableFloatState,
    pan: MutableState<Offset>,
    centroid: Offset,
    panChange: Offset,
    zoomChange: Float,
    unusedFactor: Float,
) {
    // Zoom is multiplied and then clamped to 1..4. For example, 3.5 × 1.5 = 5.25 becomes 4.
    zoom.floatValue = (zoom.floatValue * zoomChange).coerceIn(1f, 4f)
    val scale = zoom.floatValue
    // At 1× there is no overflow to pan into, so the offset is reset.
    if (scale == 1f) {
        pan.value = Offset.Zero
        return
    }

    // Keep the zoomed image covering the viewport.
    val width = scope.size.width.toFloat()
    val height = scope.size.height.toFloat()
    val nextPan = pan.value + panChange
    // Pan may reach half of the extra size. For example, at width 1000 and scale 2, x is limited
    // to -500..500.
    pan.value = Offset(
        x = nextPan.x.coerceIn(width * (1f - scale) / 2f, width * (scale - 1f) / 2f),
        y = nextPan.y.coerceIn(height * (1f - scale) / 2f, height * (scale - 1f) / 2f),
    )
}
