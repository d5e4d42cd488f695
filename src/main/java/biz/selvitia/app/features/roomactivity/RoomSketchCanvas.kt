/*
 * Draws a list of text stroke commands on a fixed-height canvas and, when editable, turns a drag
 * into a new stroke in the same text format, passed to onCommit. Parsed commands are cached per
 * list, while pending holds the in-progress points as fractions of the canvas size. Pending points
 * are drawn on top with the current brush and cleared at drag end, so a committed stroke stays
 * visible only once the caller adds it to commands.
 */
package biz.selvitia.app.features.roomactivity

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface

@Composable
fun RoomSketchCanvas(
    commands: List<String>,
    ownUserId: String,
    brush: DrawingBrush = DrawingBrush.Ink,
    editable: Boolean = false,
    isMicrophoneMuted: Boolean = editable,
    onCommit: (String) -> Unit = {},
) {
    // The pointerInput coroutine restarts only when editable, ownUserId or brush change, so these
    // wrappers let it read the latest flag and callback.
    val canDraw by rememberUpdatedState(isMicrophoneMuted)
    val commit by rememberUpdatedState(onCommit)
    val colors = MaterialTheme.colorScheme
    val light = colors.onSurface
    val surfaceBackground = colors.surfaceVariant
    // Any half-drawn stroke is discarded when the user or brush changes.
    var pending by remember(ownUserId, brush) { mutableStateOf<List<Offset>>(emptyList()) }
    // Each command is "<brush wire>:x,y x,y ..." with coordinates in thousandths of the canvas size.
    val parsed = remember(commands) {
        commands.map { command ->
            val brushWire = command.substringBefore(':')
            // An unknown brush prefix falls back to Ink.
            val brush = DrawingBrush.entries.firstOrNull { it.wire == brushWire } ?: DrawingBrush.Ink
            // Bad points are dropped, so the points "10,20 abc 1500,5" keep only (0.01, 0.02); a
            // token without a comma, such as "500", yields x and y of 500.
            val strokePoints = command.substringAfter(':').split(' ').mapNotNull { point ->
                val x = point.substringBefore(',').toIntOrNull()
                val y = point.substringAfter(',').toIntOrNull()
                if (x != null && y != null && x in 0..1000 && y in 0..1000) Offset(x / 1000f, y / 1000f) else null
            }
            brush to strokePoints
        }
    }

    Surface(
        color = surfaceBackground,
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(116.dp)
                .pointerInput(editable, ownUserId, brush) {
                    // When not editable, the handler returns at once and no drag is tracked.
                    if (!editable) return@pointerInput
                    // Clamping pins a drag that leaves the canvas to its edge.
                    fun Offset.normalize() = Offset(
                        x = (x / size.width).coerceIn(0f, 1f),
                        y = (y / size.height).coerceIn(0f, 1f),
                    )
                    detectDragGestures(
                        onDragStart = { start ->
                            pending = if (canDraw) listOf(start.normalize()) else emptyList()
                        },
                        onDrag = { change, _ ->
                            change.consume()
                            if (pending.isNotEmpty() && pending.size < 48) {
                                pending = pending + change.position.normalize()
                            }
                        },
                        onDragEnd = {
                            if (pending.size >= 2 && canDraw) {
                                // Fractions are truncated to thousandths, so 0.1234 becomes 123.
                                commit(
                                    "${brush.wire}:" + pending.joinToString(" ") { point ->
                                        "${(point.x * 1000f).toInt()},${(point.y * 1000f).toInt()}"
                                    }
                                )
                            }
                            pending = emptyList()
                        },
                        onDragCancel = { pending = emptyList() }
                    )
                }
        ) {
            fun Offset.scaled() = Offset(size.width * x, size.height * y)
            val brushColor = { value: DrawingBrush -> when (value) {
                DrawingBrush.Ink -> light
                DrawingBrush.Blue -> Color(0xFF1976D2)
                DrawingBrush.Red -> Color(0xFFD84343)
                // Eraser paints the background colour over earlier strokes, so command order
                // matters.
                DrawingBrush.Eraser -> surfaceBackground
            } }
            (parsed + (brush to pending)).forEach { (stroke, points) ->
                points.zipWithNext { a, b ->
                    drawLine(brushColor(stroke), a.scaled(), b.scaled(), if (stroke == DrawingBrush.Eraser) 12.dp.toPx() else 3.dp.toPx())
                }
            }
        }
    }
}
