/*
 * Renders the shared-media tile at a lazy list index and turns each tile action into a write to
 * one of the caller's state holders, or into an onJump call with the message id.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private class ContactMediaItemContent(
    private val items: List<SharedMediaEntry>,
    private val selected: MutableState<SharedMediaEntry?>,
    private val onJump: (Long) -> Unit,
    private val details: MutableState<SharedMediaEntry?>,
    private val pendingDelete: MutableState<SharedMediaEntry?>,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // This throws if index falls outside items, so the list's item count must come from
        // items.size.
        val entry = items[index]
        SharedMediaTile(
            entry = entry,
            modifier = Modifier.height(110.dp),
            onOpen = { selected.value = entry },
            onJump = { onJump(entry.message.id) },
            onDetails = { details.value = entry },
            onDelete = { pendingDelete.value = entry }
        )
    }
}
