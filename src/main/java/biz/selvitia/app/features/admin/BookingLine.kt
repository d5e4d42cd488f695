/*
 * Shows one suggestion booking as a padded column: a sale summary line, start and end times, then
 * either a refund notice or a cancel button. Booking times are held in seconds and turned into
 * dates with the supplied DateFormat. The button only writes the booking's request id into the
 * shared cancelId state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import java.text.DateFormat
import java.util.Date

@Composable
internal fun ColumnScope.BookingLine(
    sale: SuggestionBooking,
    dates: DateFormat,
    cancelId: MutableState<String>,
    loading: MutableState<Boolean>,
) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            stringResource(
                R.string.suggestion_sale_line,
                sale.buyer,
                sale.roomJid.substringBefore('@'),
                sale.rank,
                sale.priceStc,
            ),
        )
        Text(
            stringResource(
                R.string.suggestion_confirm_start,
                dates.format(Date(sale.startsAtSeconds * 1000L)),
            ),
        )
        Text(
            stringResource(
                R.string.suggestion_confirm_end,
                dates.format(Date(sale.expiresAtSeconds * 1000L)),
            ),
        )
        // A positive cancellation time marks the booking as cancelled, and this branch wins even
        // when the end time is still in the future.
        if (sale.cancelledAtSeconds > 0L) {
            Text(
                stringResource(
                    R.string.suggestion_booking_cancelled,
                    sale.refundedStc,
                ),
            )
        } else if (sale.expiresAtSeconds > System.currentTimeMillis() / 1000L) {
            // Reached only for uncancelled bookings whose end is still after the current time in
            // seconds, so expired bookings show no button; remember keyed on sale builds a new
            // handler only when the booking changes.
            val onClick = remember(sale) { SetCancelIdAction(sale, cancelId) }
            Button(
                onClick = onClick,
                enabled = !loading.value,
            ) {
                Text(stringResource(android.R.string.cancel))
            }
        }
    }
}
