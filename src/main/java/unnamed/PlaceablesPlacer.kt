/*
 * Places every measured child of a box-style layout. Each placeable is passed to BoxKt.b along
 * with its measurable, the layout direction, the box size read from the shared IntRefs, and
 * params.alignment.
 */
package unnamed

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import kotlin.jvm.internal.Lambda
import kotlin.jvm.internal.Ref

class PlaceablesPlacer(
    val placeables: Array<Placeable>,
    val measurables: List<Measurable>,
    val measureScope: MeasureScope,
    val boxWidth: Ref.IntRef,
    val boxHeight: Ref.IntRef,
    val params: PlacementParams
) : Lambda<Unit>(1), Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(scope: Placeable.PlacementScope) {
        var idx = 0
        // Placeables and measurables are matched by index, so measurables must have at least as
        // many items as placeables.
        for (placeable in placeables) {
            // The box width and height are read from the IntRefs when placement runs, so values
            // written after this lambda was created are the ones used.
            BoxKt.b(
                scope,
                placeable,
                measurables[idx],
                measureScope.layoutDirection,
                boxWidth.element,
                boxHeight.element,
                params.alignment
            )
            idx++
        }
    }
}
