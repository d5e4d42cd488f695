/*
 * A no-argument callback that marks one booking as the cancel target by writing it into shared
 * Compose state.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState

import biz.selvitia.app.core.util.xmpp.SuggestionBooking

private class CancelBookingAction(
    private val booking: SuggestionBooking,
    private val cancelTargetState: MutableState<SuggestionBooking?>,
) : () -> Unit {
    override fun invoke() {
        cancelTargetState.value = booking
    }
}
