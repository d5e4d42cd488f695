package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import unnamed.f26
import unnamed.o30

/**
 * Disabled while busy is true. The delivery runs in a coroutine launched in scope, so it continues
 * after the click returns and is cancelled along with scope.
 */
@Composable
internal fun DeliverInviteButton(
    scope: CoroutineScope,
    xmppManager: XmppManager,
    delivery: PendingInviteDelivery,
    busy: MutableState<Boolean>,
    errorMessage: MutableIntState,
    pendingDeliveries: MutableState<List<PendingInviteDelivery>>
) {
    o30.d(
        onClick = {
            scope.launch {
                deliverPendingInvite(xmppManager, delivery, busy, errorMessage, pendingDeliveries)
            }
        },
        enabled = !busy.value
    ) { f26.b(stringResource(R.string.room_invites_send)) }
}
