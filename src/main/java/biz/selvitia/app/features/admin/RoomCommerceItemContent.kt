package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.e
import androidx.compose.foundation.layout.i
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.material3.Button
import unnamed.vs2

/**
 * Renders the grid cell for the destination at the given index.
 */
internal class RoomCommerceItemContent(private val items: List<Any?>) {
    @Composable
    operator fun invoke(item: vs2, index: Int) {
        // Items must hold only AdminServiceDestination values at grid indices; any other entry
        // throws ClassCastException.
        val destination = items[index] as AdminServiceDestination
        // Tapping the cell calls the destination's own onClick.
        Button(
            onClick = destination.onClick,
            modifier = Modifier.Companion
                .e(1f)
                .i(150.dp),
        ) {
            DestinationContent(destination)
        }
    }
}
