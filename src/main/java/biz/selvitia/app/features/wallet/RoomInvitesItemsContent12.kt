/*
 * Draws one row of a lazy list of room-invite packages by taking the package at the given index
 * and showing it as an action button. The button's content and click handler share the purchase
 * flow's mutable states. The button is enabled only while pendingRequest holds a blank string, so
 * an open request locks the row.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import biz.selvitia.app.core.util.xmpp.RoomInvitePackage
import biz.selvitia.app.core.util.xmpp.RoomInvitesIq

private class RoomInvitesItemsContent12(private val items: List<RoomInvitePackage>, private val packageCode: MutableState<String>, private val pendingRequest: MutableState<String>, private val success: MutableState<Boolean>, private val deliveryPending: MutableState<Boolean>, private val catalog: MutableState<RoomInvitesIq?>, private val room: MutableState<String>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Reads items by position directly, so index must lie in 0 until items.size or the lookup
        // throws.
        val rip = (items)[index]
        ActionButton(
            onClick = remember(packageCode, rip, pendingRequest) {
                // Built inside remember with packageCode, rip and pendingRequest as keys, so the
                // click action is recreated only when one of those keys changes.
                RoomInvitesItemAction(
                    rip,
                    packageCode,
                    pendingRequest,
                    success,
                    deliveryPending
                )
            },
            enabled = pendingRequest.value.isBlank(),
            content = {
                RoomInvitesItemContent(
                    rip = rip,
                    packageCode = packageCode,
                    catalog = catalog,
                    room = room
                )
            },
        )
    }
}
