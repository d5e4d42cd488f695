/*
 * Runs the placement pass for each collected child, calling placeChildren on every entry in index
 * order; an empty vector does nothing, and a non-MeasureResult entry throws on the cast.
 */
package unnamed

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable

import kotlin.Unit

class PlaceChildrenLambda(
    val children: MutableVector<Any?>,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) {
        val childCount = children.size
        if (childCount > 0) {
            var i = 0
            do {
                (children[i] as MeasureResult).placeChildren()
                i++
            } while (i < childCount)
        }
    }
}
