/*
 * Renders one lazy-grid cell as a SharedMediaTile for the entry at a given index of items. The
 * four entry-level callbacks are bound to that cell's entry before they are handed to the tile.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class GalleryBrowserItemContent(
    private val items: List<SharedMediaEntry>,
    private val compact: Boolean,
    private val open: (SharedMediaEntry) -> Unit,
    private val jump: (SharedMediaEntry) -> Unit,
    private val details: (SharedMediaEntry) -> Unit,
    private val delete: (SharedMediaEntry) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // The index must lie in 0 until items.size, or the lookup throws.
        val entry = items[index]

        SharedMediaTile(
            entry = entry,
            modifier = Modifier
                .fillMaxWidth()
                .height((if (compact) 84 else 122).dp),
            compact = compact,
            onOpen = remember(open, entry) { { open(entry) } },
            onJump = remember(jump, entry) { { jump(entry) } },
            onDetails = remember(details, entry) { { details(entry) } },
            onDelete = remember(delete, entry) { { delete(entry) } }
        )
    }
}
