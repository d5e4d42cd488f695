/*
 * Turns a switch flip into a call to configure, passing along the screen's shared state holders
 * and a flat string map that describes the package with its requested active flag. The map carries
 * the same six keys every time, rebuilt from the package fields on each invoke.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope

internal class PackageActivationToggle(
    private val packageItem: RoomInvitePackage,
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val errorMessageState: MutableIntState,
    private val xmppManager: XmppManager,
    private val packageCodeState: MutableState<String>,
    private val packageCreatingState: MutableState<Boolean>,
    private val catalogState: MutableState<RoomInvitesIq>,
    private val sectionState: MutableState<String>,
    private val limitState: MutableState<String>,
    private val salesState: MutableState<RoomInvitesIq>,
    private val pendingDeliveriesState: MutableState<List<PendingInviteDelivery>>,
) : (Boolean) -> Unit {
    /**
     * active is the new checked value from the switch, not the current packageItem.active; the
     * package's other fields are resent unchanged.
     */
    override fun invoke(active: Boolean) {
        // Duration goes out in milliseconds, unlike the seconds used by the form, so 90000 ms is
        // sent as "90000". Every value is turned to text with toString.
        configure(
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
            attributes = mapOf(
                "action" to "package",
                "code" to packageItem.code,
                "kind" to packageItem.kind,
                "duration" to packageItem.durationMs.toString(),
                "price" to packageItem.price.toString(),
                "active" to active.toString(),
            ),
        )
    }
}
