/*
 * Draws a sheet drag handle as a vertically padded surface holding an empty box of the given width
 * and height, labelled for accessibility from a string resource; MaxWidth is a 640 dp constant
 * kept beside it.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object SheetDragHandleDefaults {

    @Composable
    fun DragHandle(
        modifier: Modifier = Modifier,
        width: Dp = SheetDimensions.DragHandleWidth,
        height: Dp = SheetDimensions.DragHandleHeight,
        shape: Shape = LocalShapes.current.extraLarge,
        // Color looked up from color scheme token 19
        color: Color = colorFromToken(19)
    ) {
        // String resource describing the drag handle for accessibility
        val a11yLabel = StringResources.getString(2131822486)

        Surface(
            modifier = modifier
                .padding(vertical = SpacingConstants.DragHandleVerticalPadding)
                .semantics { contentDescription = a11yLabel },
            shape = shape,
            color = color,
        ) {
            // The inner box gives the surface its size, so the visible handle is width by height
            // in the given shape and color.
            Box(
                modifier = Modifier.size(width, height)
            )
        }
    }

    val MaxWidth = 640.dp
}
