/*
 * Renders the SuggestedRoom at a list index as a SuggestedRoomCard. The card receives occupant
 * lookup and preview requests as references to view model methods. Opening the card passes the
 * room itself to onSuggestedRoomClick.
 */
package biz.selvitia.app.features.roster

import androidx.compose.runtime.Composable

import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.features.roster.components.SuggestedRoomCard

class RoomsTabSuggestedRoomItem4(
    private val items: List<Any>,
    private val viewModel: RosterViewModel,
    private val onSuggestedRoomClick: (Any) -> Unit,
) : @Composable (unnamed.ColumnScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: unnamed.ColumnScope,
        index: Int,
    ) {
        // Throws ClassCastException if the item at this index is not a SuggestedRoom.
        val room = items[index] as SuggestedRoom
        SuggestedRoomCard(
            room = room,
            occupants = viewModel::getSuggestedRoomOccupants,
            onRequestPreview = viewModel::requestSuggestedRoomPreview,
            onOpen = { onSuggestedRoomClick(room) },
        )
    }
}
