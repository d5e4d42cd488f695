/*
 * Function object fitting a (DrawScope, Offset, Color) callback; it draws
 * MarkerDrawer.defaultMarker at the given offset in the given color.
 */
package unnamed

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

internal object DrawOffsetColorLambda : (DrawScope, Offset, Color) -> Unit {
    override fun invoke(
        p1: DrawScope,
        p2: Offset,
        p3: Color
    ) {
        MarkerDrawer.drawMarker(
            p1,
            p2,
            MarkerDrawer.defaultMarker,
            p3
        )
    }
}
