/*
 * A placement block that places the captured placeable at offset (0, 0).
 */
package unnamed

import androidx.compose.ui.layout.Placeable

import kotlin.jvm.internal.Lambda

class PlaceLambda(
    val placeable: Placeable
): Lambda<Unit>(1), Function1<Placeable.PlacementScope, Unit> {

    override fun invoke(it: Placeable.PlacementScope): Unit =
        with(it) { placeable.place(0, 0) }
}
