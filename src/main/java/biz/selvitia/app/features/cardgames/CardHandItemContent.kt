/*
 * Composes one card of the hand in a list: it reads the record at the given index, takes its
 * numeric id, decides whether the card can be played now, and draws it with a click action that
 * sends a play move.
 */
package biz.selvitia.app.features.cardgames

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord
import biz.selvitia.app.core.util.xmpp.RoomServiceReply

import unnamed.ListItemScope

class CardHandItemContent(
    private val items: List<RoomServiceRecord>,
    private val busy: Boolean,
    private val reply: RoomServiceReply,
    private val account: String,
    private val move: (String, String) -> Unit
) {
    /**
     * @param scope Context and functions relevant to the item.
     * @param index The item's index in the list.
     */
    @Composable
    operator fun invoke(scope: ListItemScope, index: Int) {
        val id = items[index].number("id").toInt()
        // While busy is true every card is drawn unplayable; otherwise canPlayCard decides for
        // this reply and account.
        val playable = !busy && canPlayCard(reply, account, id)
        // The click action is remembered per move and id, so recomposition reuses it unless either
        // changes.
        PlayingCard(
            id = id,
            playable = playable,
            modifier = Modifier.size(
                width = 52.dp,
                height = 64.dp,
            ),
            onClick = remember(move, id) { CardHandPlayAction(move, id) },
        )
    }
}
