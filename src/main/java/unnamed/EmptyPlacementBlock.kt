package unnamed

import androidx.compose.ui.layout.Placeable

class EmptyPlacementBlock : (Placeable.PlacementScope) -> Unit {

    override fun invoke(p1: Placeable.PlacementScope) {
        // Places nothing.
    }

    companion object {
        /**
         * One shared no-op instance, so callers need not allocate their own.
         */
        val EMPTY_BLOCK: (Placeable.PlacementScope) -> Unit = EmptyPlacementBlock()
    }
}
