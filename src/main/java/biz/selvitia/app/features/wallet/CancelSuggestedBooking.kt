/*
 * Cancels one suggested booking over XMPP and, if the request succeeds, reloads the shared wallet
 * suggestion state through refresh. The loading flag is set back to false only after both the
 * cancel request and any refresh have returned.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionSlot
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun cancelSuggestedBooking(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    calendarLoaded: MutableState<Boolean>,
    xmppManager: XmppManager,
    ownedRooms: MutableState<List<String>>,
    pricing: MutableState<SuggestionPricing?>,
    bookings: MutableState<List<SuggestionBooking>>,
    slots: MutableState<List<SuggestionSlot>>,
    target: SuggestionBooking
) {
    loading.value = true
    error.value = false
    // runCatching turns any exception from building or sending the cancel stanza into a failure
    // result instead of throwing it, so loading is still reset below.
    val reply = runCatching {
        val xml = SuggestedRoomsIq.cancel(target.requestId)
        xmppManager.suggestedRoomsRequest(xml, true)
    }
    // The state lists are reloaded through refresh after a successful cancel, not edited here, so
    // the cancelled booking is not removed locally.
    if (reply.isSuccess) {
        refresh(
            scope,
            loading,
            error,
            calendarLoaded,
            xmppManager,
            ownedRooms,
            pricing,
            bookings,
            slots
        )
    }
    // Only a failed cancel sets error here; after a success the flag is left as refresh left it.
    if (reply.isFailure) error.value = true
    loading.value = false
}
