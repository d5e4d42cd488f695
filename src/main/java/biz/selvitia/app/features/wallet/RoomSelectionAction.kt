/*
 * A callback that stores the chosen room JID, then hands the revision counter and the quote,
 * pending id and success states to invalidate. requestRoomQuote only applies a reply while its
 * revision still matches selectionRevisionState.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestionQuote

private class RoomSelectionAction(
    private val jid: String,
    private val roomState: MutableState<String>,
    private val selectionRevisionState: MutableIntState,
    private val quoteState: MutableState<SuggestionQuote?>,
    private val pendingIdState: MutableState<String>,
    private val successState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        roomState.value = jid
        invalidate(selectionRevisionState, quoteState, pendingIdState, successState)
    }
}
