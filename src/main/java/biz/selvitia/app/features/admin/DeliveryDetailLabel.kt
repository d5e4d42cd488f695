/*
 * Shows a pending delivery's price, attempt count and creation time through one localized string
 * template.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import java.text.DateFormat
import java.util.Date
import androidx.compose.material3.Text

@Composable
private fun DeliveryDetailLabel(delivery: PendingInviteDelivery) {
    // Date expects milliseconds, so the seconds value is multiplied by 1000L. The Long literal
    // makes the product Long, and it is formatted in the device's default date-time style.
    val date = DateFormat.getDateTimeInstance()
        .format(Date(delivery.createdAtSeconds * 1000L))
    Text(
        stringResource(
            R.string.room_invites_pending_detail,
            delivery.price,
            delivery.attempts,
            date,
        ),
    )
}
