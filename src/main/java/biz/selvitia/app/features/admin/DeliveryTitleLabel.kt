/*
 * Shows a pending delivery's room and buyer on one line, separated by a middle dot.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import androidx.compose.material3.Text

@Composable
private fun DeliveryTitleLabel(delivery: PendingInviteDelivery) {
    Text("${delivery.room} · ${delivery.buyer}")
}
