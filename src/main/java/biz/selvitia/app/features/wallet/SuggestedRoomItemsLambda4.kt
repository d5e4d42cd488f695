/*
 * Renders one row of the room list: it takes the room identifier at the given index and marks the
 * row selected when that identifier equals the value read from the room state. It then passes
 * qi0.c the selected flag, a remembered select action and a content lambda for that identifier.
 * The select action holds the room, revision, quote, pending-id and success states, so choosing a
 * row can update them.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import unnamed.qi0

// Composable lambda body for the room-list items block.
class SuggestedRoomItemsLambda4(
    private val `$items`: List<String>,
    private val `$room$delegate`: MutableState<String>,
    private val `$pendingId$delegate`: MutableState<String?>,
    private val `$selectionRevision$delegate`: MutableIntState,
    private val `$quote$delegate`: MutableState<Any?>,
    private val `$success$delegate`: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(items: LazyItemScope, it: Int) {
        val jid = `$items`[it]
        val selected = `SuggestedRoomPurchaseScreen$lambda$5`(`$room$delegate`) == jid
        // Keyed on the room state, the identifier and the pending-id state, so the same action is
        // reused across recompositions until one of those keys changes.
        val onSelect = remember(`$room$delegate`, jid, `$pendingId$delegate`) {
            SuggestedRoomSelectAction(jid, `$room$delegate`, `$selectionRevision$delegate`, `$quote$delegate`, `$pendingId$delegate`, `$success$delegate`)
        }
        qi0.c(
            selected,
            onSelect,
            SuggestedRoomContentLambda(jid),
        )
    }
}
