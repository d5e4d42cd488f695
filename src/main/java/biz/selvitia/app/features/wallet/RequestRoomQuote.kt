/*
 * Fetches a price quote for a room over XMPP and publishes it to Compose state, raising a loading
 * flag and clearing the error flag for the request. The caller passes the revision that was
 * current when it started. The quote and error are written only if selectionRevisionState still
 * holds that revision, so a reply for an older selection never overwrites a newer one.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionQuote
import biz.selvitia.app.data.xmpp.XmppManager

private suspend fun requestRoomQuote(
    loadingState: MutableState<Boolean>,
    errorState: MutableState<Boolean>,
    xmppManager: XmppManager,
    room: SuggestedRoom,
    hours: Long,
    startDelay: Long,
    selectedStartState: MutableState<Long>,
    revision: Int,
    selectionRevisionState: MutableIntState,
    quoteState: MutableState<SuggestionQuote?>,
) {
    loadingState.value = true
    errorState.value = false
    val result = runCatching {
        // Duration is sent in seconds, so 2 hours becomes 7200.
        val iq = SuggestedRoomsIq.quote(
            room,
            hours * 3600L,
            startDelay,
            selectedStartState.value,
        )
        xmppManager.suggestedRoomsRequest(iq).quote
    }
    // Results for an outdated selection are ignored.
    result.onSuccess { quote ->
        if (selectionRevisionState.intValue == revision) {
            quoteState.value = quote
            // A reply that arrives without a quote still counts as an error.
            errorState.value = quote == null
        }
    }
    result.onFailure {
        if (selectionRevisionState.intValue == revision) {
            errorState.value = true
        }
    }
    // Loading is cleared even when the result was dropped as stale.
    loadingState.value = false
}
