/*
 * Places every item with the shared animate flag, skipping primary inside the loop and placing it
 * once afterwards, then reads stateHolder.value.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Placeable

import kotlin.jvm.internal.Lambda

class PlacementLambda2(
    val items: ArrayList<PlaceableItem>,
    val primary: PlaceableItem?,
    val animate: Boolean,
    val stateHolder: MutableState<*>
) : Lambda<Unit>(1), Function1<Placeable.PlacementScope, Unit> {

    override operator fun invoke(p1: Placeable.PlacementScope) {
        for (i in items.indices) {
            val item = items[i]
            // Items are compared by identity, so primary is placed exactly once; if primary is
            // null, every item is placed inside the loop.
            if (item !== primary) {
                item.place(p1, animate)
            }
        }

        // The primary item is placed last so it ends up on top.
        primary?.place(p1, animate)
        stateHolder.value
    }
}
