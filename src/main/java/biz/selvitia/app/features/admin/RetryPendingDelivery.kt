/*
 * Asks the server to retry one pending delivery by its request id. It then replaces the pending
 * list with the server's reply, or stores an error resource id.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

internal suspend fun retryPendingDelivery(
    scope: CoroutineScope,
    busy: MutableState<Boolean>,
    errorMessage: MutableIntState,
    xmppManager: XmppManager,
    delivery: PendingInviteDelivery,
    pendingDeliveries: MutableState<List<PendingInviteDelivery>>,
) {
    busy.value = true
    // Clears any earlier error so that an old message is not left showing after this attempt.
    errorMessage.intValue = 0
    // runCatching turns any thrown exception into the failure branch, so both outcomes fall
    // through to clearing busy.
    runCatching {
        xmppManager.roomInvitesRequest(RoomInvitesIq.retryDelivery(delivery.requestId), true)
    }.onSuccess { response ->
        pendingDeliveries.value = response.pendingDeliveries
    }.onFailure {
        errorMessage.intValue = inviteAdminError(it)
    }
    busy.value = false
}
