/*
 * Invites one visitor's JID to a room as a no-argument callable, sharing Compose state with the
 * visitor list UI. A call marks the visitor as pending, clears the earlier failure flag and starts
 * a coroutine. Success adds the JID to the invited set, which the invite label reads.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomVisitor
import biz.selvitia.app.data.xmpp.XmppManager
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class InviteVisitorAction(
    private val visitor: RoomVisitor,
    private val scope: CoroutineScope,
    private val inviting: MutableState<String?>,
    private val inviteFailed: MutableState<Boolean>,
    private val xmppManager: XmppManager,
    private val roomJid: String,
    private val invited: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // Only one invitation may be pending at a time
        if (inviting.value != null) return
        // This is set before the coroutine starts, so a second call made before it runs is already
        // rejected by the guard above.
        inviting.value = visitor.jid
        inviteFailed.value = false
        scope.launch {
            try {
                val ok = xmppManager.inviteToRoom(
                    roomJid,
                    visitor.jid,
                )
                if (ok) {
                    // Builds a new set rather than changing the old one, so the state change is
                    // seen.
                    invited.value = invited.value + visitor.jid
                } else {
                    inviteFailed.value = true
                }
            } catch (e: CancellationException) {
                // Cancellation is passed on rather than reported as a failed invite.
                throw e
            } catch (e: Exception) {
                inviteFailed.value = true
            } finally {
                // Runs on success, failure and cancellation alike, so later invitations are not
                // blocked.
                inviting.value = null
            }
        }
    }
}
