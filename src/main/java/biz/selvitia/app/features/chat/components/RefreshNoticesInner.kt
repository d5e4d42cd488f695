/*
 * Reloads a room's notices by handing the manager, roomBare and every state holder unchanged to
 * refresh; it has no error handling of its own, so any exception from refresh reaches the caller.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import biz.selvitia.app.data.xmpp.XmppManager

private suspend fun refreshNoticesInner(
    manager: XmppManager,
    roomBare: String,
    isLoading: MutableState<Boolean>,
    notices: MutableState<List<RoomAnnouncement>>,
    canManage: MutableState<Boolean>,
    errorMessageRes: MutableIntState
) {
    refresh(
        manager,
        roomBare,
        isLoading,
        notices,
        canManage,
        errorMessageRes
    )
}
