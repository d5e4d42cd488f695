/*
 * Shows a "send" text button for one pending invite delivery. A tap hands that delivery, with
 * busy, the error code and the pending list, to deliverPendingInvite. The button is disabled while
 * busy is true.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.material3.TextButton
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch


@Composable
internal fun DeliverInviteButton(
    scope: CoroutineScope,
    xmppManager: XmppManager,
    delivery: PendingInviteDelivery,
    busy: MutableState<Boolean>,
    errorMessage: MutableIntState,
    pendingDeliveries: MutableState<List<PendingInviteDelivery>>
) {
    TextButton(
        onClick = {
            scope.launch {
                // The call runs in a coroutine launched on the given scope, so cancelling that
                // scope also cancels a delivery that is still running.
                deliverPendingInvite(xmppManager, delivery, busy, errorMessage, pendingDeliveries)
            }
        },
        enabled = !busy.value
    ) { Text(stringResource(R.string.room_invites_send)) }
}
