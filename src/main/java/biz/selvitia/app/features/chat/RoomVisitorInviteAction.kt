/*
 * Shows a per-visitor invite button for a chat room and runs the invite through
 * XmppManager.inviteMember in the given scope. The button's label and enabled state come from the
 * MutableStates it is passed. On click, inviting is set to this visitor's jid and inviteFailed is
 * cleared. After the call ends, the jid is either added to invited or inviteFailed is set, and
 * inviting is then cleared.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow

import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.RoomVisitor
import biz.selvitia.app.data.xmpp.XmppManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

import androidx.compose.material3.Button

@Composable
internal fun RoomVisitorInviteAction(
    visitor: RoomVisitor,
    inviting: MutableState<String?>,
    inviteFailed: MutableState<Boolean>,
    scope: CoroutineScope,
    xmppManager: XmppManager,
    roomJid: String,
    invited: MutableState<Set<String>>,
) {
    Button(
        content = {
            Text(
                text = when {
                    visitor.jid in invited.value -> stringResource(R.string.enrollment_invited)
                    else -> stringResource(R.string.invite_button)
                },
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        },
        onClick = {
            inviting.value = visitor.jid
            inviteFailed.value = false
            scope.launch {
                // supervisorScope returns only after the async child has finished, so a thrown
                // exception is kept in the Deferred rather than cancelling the launched coroutine;
                // the Deferred's value is never read.
                val inviteJob = supervisorScope { async { xmppManager.inviteMember(roomJid, visitor.jid) } }
                inviteJob.join()
                // A Deferred that ended by throwing reports isCancelled as true, so success here
                // means inviteMember returned normally.
                val success = inviteJob.isCompleted && !inviteJob.isCancelled
                if (success) {
                    // A new Set is assigned, so the state write is seen and the label switches to
                    // the invited text.
                    invited.value = invited.value + visitor.jid
                } else {
                    inviteFailed.value = true
                }
                // Cleared on both paths, so every button reading inviting can be enabled again.
                inviting.value = null
            }
        },
        // Only one invite at a time, and never twice for the same visitor.
        enabled = inviting.value == null && visitor.jid !in invited.value,
    )
}
