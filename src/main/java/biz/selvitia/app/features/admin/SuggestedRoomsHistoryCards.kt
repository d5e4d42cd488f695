package biz.selvitia.app.features.admin

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.AnnouncementAuditEntry
import biz.selvitia.app.core.util.xmpp.SuggestionBooking
import biz.selvitia.app.core.util.xmpp.SuggestionSalesMonth
import java.text.DateFormat
import java.util.Date

/** One summary row: a small overline (the month) above its headline. */
@Composable
internal fun SummaryListItem(overline: String, headline: String) {
    ListItem(overlineContent = { Text(overline) }, headlineContent = { Text(headline) })
}

/** One month of suggestion sales: count, gross, refunded and net coins. */
@Composable
internal fun SalesMonthCard(item: SuggestionSalesMonth) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(stringResource(R.string.suggestion_sales_title), style = MaterialTheme.typography.labelMedium)
            Text(
                stringResource(
                    R.string.suggestion_sales_month,
                    item.month,
                    item.count,
                    item.grossStc.toString(),
                    item.refundedStc.toString(),
                    item.netStc.toString(),
                ),
            )
        }
    }
}

/** One audit entry: who did what to which kind, with its detail and time. */
@Composable
internal fun SuggestionAuditCard(item: AnnouncementAuditEntry, dateFormatter: DateFormat) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text("${item.actor.substringBefore('@')} · ${item.action} · ${item.kind}", style = MaterialTheme.typography.bodyMedium)
            if (item.detail.isNotBlank()) Text(item.detail, style = MaterialTheme.typography.bodySmall)
            Text(dateFormatter.format(Date(item.atSeconds * 1000)), style = MaterialTheme.typography.labelSmall)
        }
    }
}

/** One booking: buyer, room, rank, price and period; [actions] holds the row's buttons. */
@Composable
internal fun SuggestionBookingCard(booking: SuggestionBooking, dateFormatter: DateFormat, actions: @Composable () -> Unit) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(booking.buyer.substringBefore('@'), style = MaterialTheme.typography.bodyMedium)
            Text(
                stringResource(
                    R.string.suggestion_booking_line,
                    booking.roomJid.substringBefore('@'),
                    booking.rank.toString(),
                    booking.priceStc.toString(),
                ),
            )
            Text(
                "${dateFormatter.format(Date(booking.startsAtSeconds * 1000))} – ${dateFormatter.format(Date(booking.expiresAtSeconds * 1000))}",
                style = MaterialTheme.typography.bodySmall,
            )
            // A booking counts as cancelled once it has a cancellation time.
            if (booking.cancelledAtSeconds > 0) {
                Text(stringResource(R.string.suggestion_booking_cancelled, booking.refundedStc.toString()), style = MaterialTheme.typography.bodySmall)
            }
            actions()
        }
    }
}

/**
 * The booking's state as its times give it: cancelled once it has a cancellation time, expired at
 * its end, active from its start, pending before.
 */
internal val SuggestionBooking.status: String
    get() {
        val now = System.currentTimeMillis() / 1000
        return when {
            cancelledAtSeconds > 0 -> ChannelSuggestionStatus.CANCELLED.wire
            expiresAtSeconds <= now -> ChannelSuggestionStatus.EXPIRED.wire
            startsAtSeconds <= now -> ChannelSuggestionStatus.ACTIVE.wire
            else -> ChannelSuggestionStatus.PENDING.wire
        }
    }

/** The states of a channel-suggestion booking and which changes the admin may still make. */
internal enum class ChannelSuggestionStatus(val wire: String) {
    PENDING("pending"),
    ACTIVE("active"),
    CANCELLED("cancelled"),
    EXPIRED("expired"),
    UNKNOWN(""),
    ;

    /** Only a booking that is pending or running can still be cancelled. */
    fun allowedTransitions(): List<ChannelSuggestionStatus> = when (this) {
        PENDING, ACTIVE -> listOf(CANCELLED)
        else -> emptyList()
    }

    companion object {
        fun from(value: String?): ChannelSuggestionStatus = entries.firstOrNull { it.wire == value } ?: UNKNOWN
    }
}
