/*
 * Callback that stores the Placeable it receives in placeableRef, replacing any earlier one.
 */
package unnamed

import androidx.compose.ui.layout.Placeable
import kotlin.jvm.internal.Ref

class PlaceableCaptureLambda(private val placeableRef: Ref.ObjectRef<Placeable?>) : (Placeable) -> Unit {
    override fun `invoke`(placeable: Placeable) {
        placeableRef.element = placeable
    }
}
