/*
 * Fetches a price quote for a suggested room over the chosen duration, delay and start. The caller
 * passes in the selectionRevision value it read at launch, and a reply is applied only if that
 * value still matches. This stops an older reply from overwriting the quote for a newer selection.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionQuote
import biz.selvitia.app.data.xmpp.XmppManager

private suspend fun requestSuggestedQuote(
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    xmppManager: XmppManager,
    booking: SuggestedRoom,
    hours: Long,
    startDelay: Long,
    selectedStart: MutableState<Long>,
    requestRevision: Int,
    selectionRevision: MutableIntState,
    quote: MutableState<SuggestionQuote?>
) {
    loading.value = true
    error.value = false
    val result =
        runCatching {
            xmppManager
                .suggestedRoomsRequest(
                    SuggestedRoomsIq.quote(
                        booking,
                        hours * 3600L,
                        startDelay,
                        selectedStart.value,
                    ),
                ).quote
        }
    // Results for a selection that has changed in the meantime are dropped.
    if (result.isSuccess &&
        requestRevision == selectionRevision.intValue
    ) {
        quote.value = result.getOrNull()
        // A successful reply without a quote replaces the old quote with null and raises the error
        // flag.
        error.value = result.getOrNull() == null
    }
    if (result.isFailure && requestRevision == selectionRevision.intValue) {
        error.value = true
    }
    // This runs even for dropped replies, so with overlapping requests the first one to finish
    // clears loading.
    loading.value = false
}
