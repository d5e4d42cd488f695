/*
 * Deletes one room announcement through the XMPP manager, posts a removed status message, then
 * reloads the notices by calling refresh with the same state holders. Any failure other than
 * cancellation becomes an error message resource.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.coroutines.cancellation.CancellationException

private suspend fun deleteNotice(
    manager: XmppManager,
    roomBare: String,
    notice: RoomAnnouncement,
    statusMessageRes: MutableIntState,
    isLoading: MutableState<Boolean>,
    notices: MutableState<List<RoomAnnouncement>>,
    canManage: MutableState<Boolean>,
    errorMessageRes: MutableIntState
) {
    try {
        manager.deleteRoomAnnouncement(roomBare, notice.id)
        statusMessageRes.intValue = R.string.room_announcement_removed

        refresh(
            manager,
            roomBare,
            isLoading,
            notices,
            canManage,
            errorMessageRes
        )
    } catch (t: Exception) {
        // Cancellation is rethrown so the coroutine stops instead of showing an error.
        if (t is CancellationException) throw t
        errorMessageRes.intValue = t.roomNoticeError()
    } finally {
        // Runs after success and failure alike, so the loading flag ends false even when the
        // delete or the reload fails.
        isLoading.value = false
    }
}
