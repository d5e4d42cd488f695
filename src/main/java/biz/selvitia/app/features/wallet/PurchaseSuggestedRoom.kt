/*
 * Buys a suggested room and reports the outcome through shared loading, error and success flags.
 * If the buy call returns, success means the reply carries paidStc, and the room, pricing, booking
 * and slot states are then reloaded through refresh. If the buy call throws, the user's bookings
 * are fetched and matched by request id, because the purchase may still have reached the server.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestedRoom
import biz.selvitia.app.core.util.xmpp.SuggestedRoomsIq
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import biz.selvitia.app.core.util.xmpp.SuggestionPricing
import biz.selvitia.app.core.util.xmpp.SuggestionQuote
import biz.selvitia.app.core.util.xmpp.SuggestionSlot
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope

private suspend fun purchaseSuggestedRoom(
    loading: MutableState<Boolean>,
    error: MutableState<Boolean>,
    success: MutableState<Boolean>,
    xmppManager: XmppManager,
    room: SuggestedRoom,
    hours: Long,
    startDelay: Long,
    quote: SuggestionQuote,
    requestId: String,
    pendingRequestId: MutableState<String>,
    scope: CoroutineScope,
    calendarLoaded: MutableState<Boolean>,
    ownedRooms: MutableState<List<String>>,
    pricing: MutableState<SuggestionPricing?>,
    bookings: MutableState<List<SuggestionBooking>>,
    slots: MutableState<List<SuggestionSlot>>
) {
    // Flags are reset first so no error or success from an earlier attempt shows during this one.
    loading.value = true
    error.value = false
    success.value = false
    val purchase =
        runCatching {
            // Hours become seconds here, so 2 hours is sent as 7200.
            xmppManager.suggestedRoomsRequest(
                SuggestedRoomsIq.buy(
                    room,
                    hours * 3600L,
                    startDelay,
                    quote,
                    requestId,
                ),
                true,
            )
        }
    if (purchase.isSuccess) {
        // A reply without paidStc is not a success, but error stays false, so neither flag is
        // raised.
        success.value = purchase.getOrThrow().paidStc != null
        if (success.value) {
            // The pending id is only cleared once the purchase is confirmed; on every other path
            // it stays set.
            pendingRequestId.value = ""
            scope.refresh(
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
        loading.value = false
        return
    }
    // The purchase call failed; check the bookings to see whether it went through anyway.
    val snapshot =
        runCatching {
            xmppManager.suggestedRoomsRequest(SuggestedRoomsIq.myBookings()).bookings
        }
    if (snapshot.isSuccess) {
        bookings.value = snapshot.getOrThrow()
        // Only a booking with this request id and cancelledAtSeconds of zero counts; a matching
        // but cancelled booking is reported as an error.
        success.value =
            snapshot.getOrNull()?.any { booking ->
                booking.requestId == requestId && booking.cancelledAtSeconds == 0L
            } == true
        error.value = !success.value
        if (success.value) {
            pendingRequestId.value = ""
        }
    }
    // When the bookings lookup also fails, the outcome is unknown and is shown as an error.
    if (snapshot.isFailure) {
        error.value = true
    }
    loading.value = false
}
