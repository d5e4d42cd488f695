/*
 * Sends a new room announcement through the XMPP manager and then updates the shared screen state
 * to match the outcome. On success it clears the draft, closes the editor, sets a status message
 * and reloads the notices. On failure it stores an error resource instead.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomAnnouncement
import biz.selvitia.app.data.xmpp.XmppManager
import kotlin.coroutines.cancellation.CancellationException

private class RoomAnnouncementPublisher(
    private val xmppManager: XmppManager,
    private val room: String,
    private val duration: Int?,
    private val title: MutableState<String>,
    private val body: MutableState<String>,
    private val audience: MutableState<String>,
    private val showEditor: MutableState<Boolean>,
    private val statusMessage: MutableIntState,
    private val loading: MutableState<Boolean>,
    private val notices: MutableState<List<RoomAnnouncement>>,
    private val canManage: MutableState<Boolean>,
    private val errorMessage: MutableIntState,
) {
    suspend operator fun invoke() {
        try {
            // Title and body are trimmed, and a null duration becomes 24. The draft is cleared
            // only after this call returns, so a failed publish keeps the user's text.
            xmppManager.createRoomAnnouncement(
                room,
                title.value.trim(),
                body.value.trim(),
                audience.value,
                duration ?: 24,
            )
            title.value = ""
            body.value = ""
            showEditor.value = false
            statusMessage.intValue = R.string.room_announcement_published
            // This reload sits inside the try, so an exception it throws is also caught below.
            refresh(
                xmppManager,
                room,
                loading,
                notices,
                canManage,
                errorMessage,
            )
        } catch (e: CancellationException) {
            // Rethrowing keeps cancellation from being shown as a publish error.
            throw e
        } catch (e: Exception) {
            errorMessage.intValue = e.roomNoticeError()
        } finally {
            // Loading is reset on every path, cancellation included.
            loading.value = false
        }
    }
}
