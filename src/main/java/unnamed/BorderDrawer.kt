/*
 * Draws the content, then a rounded border over it in one of three ways. A `filled` border paints
 * the whole rounded rect. A corner radius below `radiusThreshold` paints the rounded rect with its
 * inner area clipped away. Any other case strokes a rect at the given offset and size, with a
 * reduced radius.
 */
package unnamed

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.Unit
import kotlin.jvm.functions.Function1

class BorderDrawer(
    val filled: Boolean,
    val brush: Brush,
    val cornerRadius: CornerRadius,
    val radiusThreshold: Float,
    val inset: Float,
    val topLeftOffset: Offset,
    val size: Size,
    val stroke: Stroke
) : Function1<ContentDrawScope, Unit> {

    override fun invoke(drawScope: ContentDrawScope): Unit {
        drawScope.drawContent()
        // Drawing comes after `drawContent()`, so the border always lies on top of the content.
        if (filled) {
            drawScope.drawRoundRect(brush, cornerRadius = cornerRadius)
        } else if (cornerRadius.x < radiusThreshold) {
            // Fill the rounded rect outside the inner inset area only
            val clipStart = inset
            val drawWidth = drawScope.size.width
            val clipInset = inset
            val right = drawWidth - clipInset
            val bottom = drawScope.size.height - clipInset
            // `Difference` removes the inner rect from the clip. Example: size 100×50 and inset 4
            // clip away (4,4)–(96,46), leaving a 4px band.
            val clipOp = ClipOp.Difference

            val clipBrush = brush
            val radius = cornerRadius
            val drawContext = drawScope.drawContext
            val previousSize = drawContext.size
            // Saving before clipping and restoring in `finally` keeps the clip from affecting
            // later drawing, even if drawing throws.
            drawContext.canvas.save()
            try {
                drawContext.transform.clipRect(clipStart, clipStart, right, bottom, clipOp)
                drawScope.drawRoundRect(clipBrush, cornerRadius = radius)
            } finally {
                ComposeHelpers.restoreCanvas(drawContext, previousSize)
            }
        } else {
            drawScope.drawRoundRect(
                brush,
                topLeftOffset,
                size,
                BorderModifiers.shrinkCornerRadius(radiusThreshold, cornerRadius),
                style = stroke
            )
        }
        return Unit
    }
}
