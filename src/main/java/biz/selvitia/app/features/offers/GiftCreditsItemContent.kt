/*
 * Draws one selectable row for each gift room in a lazy list. It reads and writes Compose state
 * that the caller shares, so the chosen room's jid lands in roomState.
 */
package biz.selvitia.app.features.offers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import unnamed.qi0

private class GiftCreditsItemContent(
    private val items: List<BundleGiftRoom>,
    private val roomState: MutableState<String?>,
    private val busyState: MutableState<Boolean>,
    private val pendingState: MutableState<Any?>,
) : @Composable LazyItemScope.(index: Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val room = items[index]
        val selected = roomState.value == room.jid
        // Selection is locked while a purchase is running or pending
        val enabled = !busyState.value && pendingState.value == null
        // remember, keyed on room, keeps the same click lambda across recompositions until the
        // room changes.
        val onClick = remember(room) { { roomState.value = room.jid } }
        qi0.c(
            selected,
            onClick,
            { Text(room.jid) },
            enabled = enabled,
        )
    }
}
