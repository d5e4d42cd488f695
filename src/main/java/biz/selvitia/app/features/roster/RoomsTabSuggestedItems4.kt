/*
 * Renders one suggested-room entry of a lazy list by casting the item at the index to
 * SuggestedRoom and passing it to SuggestedRoomCard. Join and open go straight to view model
 * method references. A tap on the card calls the caller's onSuggestedRoomClick with this room.
 */
package biz.selvitia.app.features.roster

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.features.roster.components.SuggestedRoomCard

/**
 * Helper class for: Suggested rooms Section
 */
class RoomsTabSuggestedItems4(
    private val items: List<Any>,
    private val viewModel: RosterViewModel,
    private val onSuggestedRoomClick: (SuggestedRoom) -> Unit
): @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemListScope: LazyItemScope, index: Int) {
        val room = items[index] as SuggestedRoom

        SuggestedRoomCard(
            room = room,
            onJoinRoom = viewModel::joinSuggestedRoom,
            onOpenRoom = viewModel::openSuggestedRoom,
            onRoomClick = { onSuggestedRoomClick(room) }
        )
    }
}
