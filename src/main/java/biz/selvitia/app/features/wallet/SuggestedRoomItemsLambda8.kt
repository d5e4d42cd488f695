/*
 * Renders one booking row as a column of text lines: the room name with rank and price, the start
 * time and the end time. Below those it shows either a cancelled line with the refund, or a cancel
 * button while the booking has not expired. An expired booking that was never cancelled gets
 * neither. The cancel action receives the booking and the cancel-target state.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import java.text.DateFormat
import java.util.Date

// Composable lambda body for the booking-list items block.
class SuggestedRoomItemsLambda8(
    private val `$items`: List<SuggestionBooking>,
    private val `$cancelTarget$delegate`: MutableState<SuggestionBooking?>,
) {
    @Composable
    operator fun invoke(items: LazyItemScope, it: Int) {
        val booking = `$items`[it]
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(
                stringResource(
                    id = R.string.suggestion_booking_line,
                    formatArgs = *arrayOf(booking.roomJid.substringBefore('@'), booking.rank, booking.priceStc),
                ),
            )
            Text(
                stringResource(
                    id = R.string.suggestion_confirm_start,
                    formatArgs = *arrayOf(DateFormat.getDateTimeInstance().format(Date(booking.startsAtSeconds * 1000L))),
                ),
            )
            Text(
                stringResource(
                    id = R.string.suggestion_confirm_end,
                    formatArgs = *arrayOf(DateFormat.getDateTimeInstance().format(Date(booking.expiresAtSeconds * 1000L))),
                ),
            )
            // Any positive cancel time counts as cancelled, and zero means not cancelled. This
            // check runs before the expiry check, so a cancelled booking shows its refund even if
            // its end time is still ahead.
            if (booking.cancelledAtSeconds > 0L) {
                Text(
                    stringResource(
                        id = R.string.suggestion_booking_cancelled,
                        formatArgs = *arrayOf(booking.refundedStc),
                    ),
                )
            } else if (booking.expiresAtSeconds > System.currentTimeMillis() / 1000) {
                // Keyed on the booking, so a new cancel action is built only when the booking
                // changes.
                val onCancel = remember(booking) {
                    SuggestedRoomCancelAction(booking, `$cancelTarget$delegate`)
                }
                TextButton(
                    onClick = onCancel,
                    content = SuggestedRoomPurchaseScreenSingletons.`lambda$855465112`,
                )
            }
        }
    }
}
