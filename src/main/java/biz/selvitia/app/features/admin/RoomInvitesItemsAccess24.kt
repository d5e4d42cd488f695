/*
 * Renders the row for one room invite access entry by reading the entry from items by index and
 * passing headline, supporting and trailing lambdas to rz2.a. The trailing lambda forwards every
 * shared state holder, such as busy, errorMessage, sales and pendingDeliveries, to
 * AccessTrailingActions. This lets actions on one row change state seen by other rows and lists.
 * The class keeps no state of its own, and the MutableState objects belong to the caller.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInviteAccess
import biz.selvitia.app.core.util.xmpp.RoomInviteSale
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import unnamed.rz2
import androidx.compose.foundation.lazy.LazyItemScope

// Row content for one room invite access entry in the admin list.
class RoomInvitesItemsAccess24(
    private val items: List<RoomInviteAccess>,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val packageCode: MutableState<String>,
    private val packageCreating: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val errorMessage: MutableIntState,
    private val catalog: MutableState<*>,
    private val section: MutableState<*>,
    private val limit: MutableState<Int?>,
    private val sales: MutableState<List<RoomInviteSale>>,
    private val pendingDeliveries: MutableState<List<PendingInviteDelivery>>,
) {
    /**
     * Takes the item scope and index in the shape of a lazy list item content call, and itemScope
     * is not used.
     */
    @Composable
    operator fun invoke(itemScope: LazyItemScope, i: Int) {
        // i must be a valid index into items, the list given at construction, or the lookup throws
        // IndexOutOfBoundsException.
        val access = this@RoomInvitesItemsAccess24.items[i]
        rz2.a(
            headlineContent = { AccessHeadlineContent(access) },
            supportingContent = { AccessSupportingContent(access) },
            trailingContent = {
                AccessTrailingActions(
                    scope = scope,
                    xmppManager = xmppManager,
                    packageCode = packageCode,
                    packageCreating = packageCreating,
                    access = access,
                    busy = busy,
                    errorMessage = errorMessage,
                    catalog = catalog,
                    section = section,
                    limit = limit,
                    sales = sales,
                    pendingDeliveries = pendingDeliveries,
                )
            },
        )
    }
}
