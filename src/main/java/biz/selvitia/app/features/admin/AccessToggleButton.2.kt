/*
 * Shows a "remove access" text button for one invite access entry. Tapping it calls configure with
 * an "access" action map that carries the entry's kind and value and sets "enabled" to "false". It
 * also passes along the scope and every shared state holder it received, including busy, the error
 * code, catalog, sales and pending deliveries.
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
import biz.selvitia.app.core.util.xmpp.RoomInviteAccess
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope


@Composable
internal fun AccessToggleButton(
    scope: CoroutineScope,
    xmppManager: XmppManager,
    packageCode: MutableState<String>,
    packageCreating: MutableState<Boolean>,
    entry: RoomInviteAccess,
    busy: MutableState<Boolean>,
    errorMessage: MutableIntState,
    catalog: MutableState<RoomInvitesIq?>,
    section: MutableState<String>,
    limit: MutableState<String>,
    sales: MutableState<RoomInvitesIq?>,
    pendingDeliveries: MutableState<List<PendingInviteDelivery>>
) {
    // Enabled reads busy.value, so the button is disabled whenever busy is true and recomposes
    // when busy changes.
    TextButton(
        onClick = {
            configure(scope, busy, errorMessage, xmppManager, packageCode, packageCreating, catalog, section, limit, sales, pendingDeliveries, mapOf(
                "action" to "access",
                "kind" to entry.kind,
                "value" to entry.value,
                "enabled" to "false"
            ))
        },
        enabled = !busy.value
    ) { Text(stringResource(R.string.room_invites_remove_access)) }
}
