/*
 * Renders the row for one pending invite delivery by reading it from items by index and passing
 * headline, supporting and trailing lambdas to rz2.a. Only the trailing lambda receives the
 * coroutine scope, the XmppManager and the shared busy, errorMessage and pendingDeliveries
 * holders, so DeliveryTrailingActions can change them.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.rz2
import androidx.compose.foundation.lazy.LazyItemScope

// Row content for one pending invite delivery in the admin list.
class RoomInvitesItemsDelivery16(
    private val items: List<PendingInviteDelivery>,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val busy: MutableState<Boolean>,
    private val errorMessage: MutableIntState,
    private val pendingDeliveries: MutableState<List<PendingInviteDelivery>>,
) {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, i: Int) {
        // As in the access rows, i must lie within items or the lookup throws.
        val delivery = this@RoomInvitesItemsDelivery16.items[i]
        rz2.a(
            headlineContent = { DeliveryHeadlineContent(delivery) },
            supportingContent = { DeliverySupportingContent(delivery) },
            trailingContent = {
                DeliveryTrailingActions(
                    scope = scope,
                    xmppManager = xmppManager,
                    delivery = delivery,
                    busy = busy,
                    errorMessage = errorMessage,
                    pendingDeliveries = pendingDeliveries,
                )
            },
        )
    }
}
