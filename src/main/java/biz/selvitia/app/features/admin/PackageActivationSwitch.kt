/*
 * Renders an on/off switch for one invite package whose checked state mirrors the package's active
 * flag. Flipping it calls a remembered PackageActivationToggle that carries all the screen state
 * holders. The switch is disabled whenever busy reports the shared busy state as set.
 */
package biz.selvitia.app.features.admin

import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

@Composable
internal fun PackageActivationSwitch(
    packageItem: RoomInvitePackage,
    scope: CoroutineScope,
    xmppManager: XmppManager,
    packageCodeState: MutableState<String>,
    packageCreatingState: MutableState<Boolean>,
    busyState: MutableState<Boolean>,
    errorMessageState: MutableIntState,
    catalogState: MutableState<RoomInvitesIq>,
    sectionState: MutableState<String>,
    limitState: MutableState<String>,
    salesState: MutableState<RoomInvitesIq>,
    pendingDeliveriesState: MutableState<List<PendingInviteDelivery>>,
) {
    // The toggle is rebuilt only when the scope, the manager, one of the two package form holders
    // or the package itself changes. The keys compare the state holder objects, not their values,
    // so the other holders stay as they were when the toggle was last built.
    val toggleAction = remember(scope, xmppManager, packageCodeState, packageCreatingState, packageItem) {
        PackageActivationToggle(
            packageItem = packageItem,
            scope = scope,
            busyState = busyState,
            errorMessageState = errorMessageState,
            xmppManager = xmppManager,
            packageCodeState = packageCodeState,
            packageCreatingState = packageCreatingState,
            catalogState = catalogState,
            sectionState = sectionState,
            limitState = limitState,
            salesState = salesState,
            pendingDeliveriesState = pendingDeliveriesState,
        )
    }

    Switch(checked = packageItem.active, onCheckedChange = toggleAction, enabled = !busy(busyState))
}
