package unnamed

import androidx.compose.ui.layout.Placeable

/**
 * Placement block that places nothing.
 */
object NoOpPlacementBlock : (Placeable.PlacementScope) -> Unit {

    /**
     * This is left empty, so the layout keeps its measured size with no child placed.
     */
    override fun invoke(data: Placeable.PlacementScope) {
    }
}
