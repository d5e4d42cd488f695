/*
 * Draws one lazy-grid cell: the list entry at the index becomes a button that fills the cell width
 * (at least 150 dp), runs that destination's click handler and shows its DestinationContent.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button
import androidx.compose.foundation.lazy.grid.LazyGridItemScope

/**
 * Renders the grid cell for the destination at the given index.
 */
internal class RoomCommerceItemContent(private val items: List<Any?>) {
    @Composable
    operator fun invoke(item: LazyGridItemScope, index: Int) {
        // Every entry that reaches this cell must be an AdminServiceDestination, or the cast
        // throws ClassCastException.
        val destination = items[index] as AdminServiceDestination
        Button(
            onClick = destination.onClick,
            modifier = Modifier.Companion
                .fillMaxWidth(1f)
                .widthIn(150.dp),
        ) {
            DestinationContent(destination)
        }
    }
}
