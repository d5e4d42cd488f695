/*
 * Renders a button that sends an access request for one invite-access entry to configure, with the
 * entry's kind and value and enabled set to true. All shared screen state is passed along with it.
 * While busy is true the button cannot be pressed, so another request cannot start until busy is
 * cleared.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInviteAccess
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import androidx.compose.material3.Button
import androidx.compose.material3.Text

/**
 * Holds no state of its own. It takes the caller's mutable states, so anything configure writes
 * into them is seen by every part of the screen that holds the same states.
 */
@Composable
private fun AccessToggleButton(
    scope: CoroutineScope,
    xmppManager: XmppManager,
    packageCode: MutableState<String>,
    packageCreating: MutableState<Boolean>,
    entry: RoomInviteAccess,
    busy: MutableState<Boolean>,
    errorMessage: MutableIntState,
    catalog: MutableState<RoomInvitesIq>,
    section: MutableState<String>,
    limit: MutableState<String>,
    sales: MutableState<RoomInvitesIq>,
    pendingDeliveries: MutableState<List<PendingInviteDelivery>>,
) {
    // Enabled is read from busy.value during composition, so a change to busy recomposes the
    // button and switches it between clickable and disabled.
    Button(
        onClick = {
            // Re-enables this access entry on the server
            configure(
                scope = scope,
                busy = busy,
                errorMessage = errorMessage,
                xmppManager = xmppManager,
                packageCode = packageCode,
                packageCreating = packageCreating,
                catalog = catalog,
                section = section,
                limit = limit,
                sales = sales,
                pendingDeliveries = pendingDeliveries,
                fields = mapOf(
                    "action" to "access",
                    "kind" to entry.kind,
                    "value" to entry.value,
                    "enabled" to "true",
                ),
            )
        },
        enabled = !busy.value,
    ) {
        Text(stringResource(R.string.room_invites_revalidate))
    }
}
