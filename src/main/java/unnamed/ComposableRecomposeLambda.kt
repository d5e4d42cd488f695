/*
 * Draws a surface by forwarding its arguments in order to SurfaceComposables.surface, with colors
 * given as raw Long values rather than Color objects.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

@Composable
fun ComposableRecomposeLambda(
    content: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    color: Long,
    contentColor: Long,
    border: PaddingValues2,
    padding: @Composable () -> Unit
) {
    SurfaceComposables.surface(
        content,
        modifier,
        shape,
        color,
        contentColor,
        border,
        padding
    )
}
