package biz.selvitia.app.features.chat

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.BaseViewModel
import unnamed.ViewModelScopes

@HiltViewModel
class ChatViewModel @Inject constructor(
    val xmppManager: XmppManager,
    savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * The route must carry "contactJid"; without it checkNotNull throws IllegalStateException and
     * the view model is not built.
     */
    private val encodedContactJid = checkNotNull(savedStateHandle.get<String>("contactJid"))
    val contactJid: String = Uri.decode(encodedContactJid)
    /**
     * A missing "isGroup" argument counts as "false", and toBoolean treats anything but "true"
     * (any case) as false.
     */
    val isGroupChat: Boolean = Uri.decode(savedStateHandle["isGroup"] ?: "false").toBoolean()
    private val parentRoomJid: String? = savedStateHandle.get<String>("parentRoomJid")?.let { Uri.decode(it) }

    val historyWindowLoading = MutableStateFlow(false)
    val historyWindowFailed = MutableStateFlow(false)
    private val historyRetry = MutableStateFlow(0)

    fun resolveRoomIgnore(member: String, expectedId: String) {
        // Without a parent room there is nothing to resolve against, so the call is a no-op.
        val parentJid = parentRoomJid ?: return
        ViewModelScopes.scopeOf(this).launch {
            // Cancellation is rethrown so a cancelled scope still stops this coroutine; any other
            // failure is dropped and the caller gets no status.
            try { xmppManager.roomIgnore.resolve(parentJid, member, expectedId) } catch (e: CancellationException) { throw e } catch (_: Exception) {}
        }
    }

    /**
     * Retracts one of the user's own messages, keyed on [ChatMessage.stanzaId];
     * does nothing for messages that have no stanza id.
     */
    fun retractOwnMessage(message: ChatMessage) {
        val serverId = message.stanzaId ?: return
        ViewModelScopes.scopeOf(this).launch {
            xmppManager.retractMessage(contactJid, isGroupChat, serverId)
        }
    }

    /** Clears the failure flag, shows the spinner again and bumps the retry key. */
    fun retryHistoryWindow() {
        historyWindowFailed.value = false
        historyWindowLoading.value = true
        // A StateFlow skips a value equal to its current one, so the key is incremented rather
        // than set, making every retry emit.
        historyRetry.value = historyRetry.value + 1
    }

    /**
     * Retries an outgoing message by id, only if it belongs to the open chat
     * ([contactJid]) and was sent by the user.
     */
    fun retryOutgoingMessage(message: ChatMessage) {
        if (message.contactJid == contactJid && message.isSentByMe) {
            ViewModelScopes.scopeOf(this).launch {
                xmppManager.retryOutgoingMessage(message.id)
            }
        }
    }

    /**
     * Revokes a participant's admin role.
     */
    fun revokeAdmin(bareJid: String) {
        // Room role changes only apply to group chats and need a non-blank target.
        if (!isGroupChat || bareJid.isBlank()) return
        ViewModelScopes.scopeOf(this).launch {
            val ok = xmppManager.revokeAdmin(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_revoke_admin" else "err_revoke_admin")
        }
    }

    /**
     * Revokes a participant's membership.
     */
    fun revokeMembership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        ViewModelScopes.scopeOf(this).launch {
            val ok = xmppManager.revokeMembership(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_revoke_member" else "err_revoke_member")
        }
    }

    /**
     * Revokes a participant's ownership.
     */
    fun revokeOwnership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        ViewModelScopes.scopeOf(this).launch {
            val ok = xmppManager.revokeOwnership(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_revoke_owner" else "err_revoke_owner")
        }
    }

}
