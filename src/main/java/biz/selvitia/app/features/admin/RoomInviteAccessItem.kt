/*
 * Renders one row of an index-based list for a room invite access entry. The row's element is read
 * from the shared items list. Its title, subtitle and trailing actions are built from that entry,
 * and the actions also receive the scope, the manager and every shared state holder.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.PendingInviteDelivery
import biz.selvitia.app.core.util.xmpp.RoomInviteAccess
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.ColumnScope
import unnamed.ListItem

/**
 * One instance holds the list and all state holders, so it can render any row by index; the
 * holders are the caller's own objects, so any write to them is visible wherever they are read.
 */
class RoomInviteAccessItem(
    private val items: List<*>,
    private val scope: CoroutineScope,
    private val xmppManager: XmppManager,
    private val packageCode: MutableState<String>,
    private val packageCreating: MutableState<Boolean>,
    private val busy: MutableState<Boolean>,
    private val errorMessage: MutableIntState,
    private val catalog: MutableState<RoomInvitesIq>,
    private val section: MutableState<String>,
    private val limit: MutableState<String>,
    private val sales: MutableState<RoomInvitesIq>,
    private val pendingDeliveries: MutableState<List<PendingInviteDelivery>>,
) {
    @Composable
    operator fun invoke(
        itemScope: ColumnScope,
        index: Int,
    ) {
        // The index must be within items, and the element there must be a RoomInviteAccess,
        // because any other type makes this cast throw ClassCastException.
        val access = items[index] as RoomInviteAccess
        ListItem(
            { accessTitle(access) },
            supportingContent = { accessSubtitle(access) },
            trailingContent = {
                accessActions(
                    scope,
                    xmppManager,
                    packageCode,
                    packageCreating,
                    access,
                    busy,
                    errorMessage,
                    catalog,
                    section,
                    limit,
                    sales,
                    pendingDeliveries
                )
            }
        )
    }
}
