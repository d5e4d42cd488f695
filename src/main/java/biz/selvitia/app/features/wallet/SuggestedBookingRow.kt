/*
 * Renders one suggested booking as a column of text lines: the room, rank and price, then the
 * start and end times. Times use the default date-time format for the device locale and time zone.
 * A cancelled booking shows its refund. A booking that is not cancelled and not yet expired shows
 * a cancel button. That button only stores the booking in cancelTarget, so whoever observes that
 * state does the actual cancel.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import java.text.DateFormat
import java.util.Date

@Composable
fun SuggestedBookingRow(booking: SuggestionBooking, cancelTarget: MutableState<SuggestionBooking?>) {
    Column(
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The room JID is cut at the first '@', so only its local part is shown. A JID without '@'
        // is shown whole.
        Text(
            stringResource(
                R.string.suggestion_booking_line,
                booking.roomJid.substringBefore('@'),
                booking.rank,
                booking.priceStc,
            )
        )
        // Booking times are held in epoch seconds and multiplied by 1000 for Date, so 1700000000
        // becomes 1700000000000 ms.
        val startText = DateFormat.getDateTimeInstance().format(Date(booking.startsAtSeconds * 1000))
        Text(stringResource(R.string.suggestion_confirm_start, startText))
        val endText = DateFormat.getDateTimeInstance().format(Date(booking.expiresAtSeconds * 1000))
        Text(stringResource(R.string.suggestion_confirm_end, endText))
        // Cancellation is checked first, so a cancelled booking never gets the button even before
        // it expires. An expired booking that was never cancelled shows neither line.
        if (booking.cancelledAtSeconds > 0L) {
            Text(stringResource(R.string.suggestion_booking_cancelled, booking.refundedStc))
        } else if (booking.expiresAtSeconds > System.currentTimeMillis() / 1000) {
            // Keyed on booking, so the same click lambda is kept across recompositions until a
            // different booking is passed.
            val cancel = remember(booking) { { cancelTarget.value = booking } }
            TextButton(
                cancel,
            ) {
                Text(stringResource(R.string.suggestion_cancel))
            }
        }
    }
}
