package biz.selvitia.app.features.chat

import android.app.Application
import android.util.Log
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.core.ui.components.ChatMessageFormat
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.forwarding.ForwardTarget
import biz.selvitia.app.features.chat.forwarding.ForwardingController
import biz.selvitia.app.features.chat.model.ChatMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for chat screen
 */
class ChatViewModel(
    application: Application,
    val xmppManager: XmppManager,
    savedStateHandle: SavedStateHandle,
    private val forwarding: ForwardingController
) : AndroidViewModel(application) {
    // Get contact JID from navigation arguments
    val contactJid: String = savedStateHandle.get<String>("contactJid")
        ?: throw IllegalArgumentException("contactJid is required")
    
    // Check if this is a group chat
    private val isGroupChat: Boolean = savedStateHandle.get<Boolean>("isGroupChat") ?: false

    val contextId = MutableStateFlow<Long?>(null)

    private val historyWindowLoading = MutableStateFlow(false)
    private var historyAnchorSnapshot: ChatMessage? = null

    /**
     * Loads the conversation around [messageId] and switches to it.
     * Returns false if the context could not be fetched.
     */
    suspend fun showMessageContext(messageId: Long): Boolean {
        // Returns before touching any state when the context can't be fetched, so the current view
        // and contextId stay as they were.
        xmppManager.getMessageContext(contactJid, isGroupChat, messageId) ?: return false
        // Stale history-window state is cleared before contextId is published, so anything
        // reacting to the new id sees no leftover anchor.
        historyWindowLoading.value = false
        historyAnchorSnapshot = null
        contextId.value = messageId
        return true
    }

    fun startEditing(message: ChatMessage) {
        setEditingMessage(message)
        // The editor gets the body run through ChatMessageFormat.plainText, not the raw body.
        setMessageText(ChatMessageFormat.plainText(message.body))
    }

    fun stopForwarding() {
        forwarding.stop()
    }

    fun submitRoomConfig(answers: Map<String, List<String>>) {
        if (!isGroupChat) return
        // Does nothing when roomConfigForm is null.
        val form = roomConfigForm ?: return
        viewModelScope.launch {
            xmppManager.submitRoomConfig(contactJid, form, answers)
        }
    }

    /**
     * Initial nickname suggestion for dialogs: local part of the authenticated JID,
     * or empty if not logged in / unknown.
     */
    fun suggestedRoomNickname(): String {
        val authenticatedUserJid = xmppManager.authenticatedUserJid.value
        return authenticatedUserJid
            ?.substringBefore('@')
            ?.takeIf { it.isNotBlank() }
            .orEmpty()
    }

    fun toggleChatPin() {
        xmppManager.toggleChatPin(contactJid)
    }

    fun toggleForwardTarget(target: ForwardTarget) {
        forwarding.toggle(target)
    }

    fun transferPrimaryOwnership(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.transferRoomPrimaryOwnership(contactJid, bareJid)
            setRoomActionStatus(
                if (ok) "ok_transfer_owner" else "err_transfer_owner"
            )
            // The room directory is refreshed only after a successful transfer.
            if (ok) {
                xmppManager.refreshRoomDirectory(contactJid)
            }
        }
    }

    fun unbanParticipant(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.unbanParticipant(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_unban" else "err_unban")
        }
    }

    /**
     * Calls unblockUser on the caller's thread, unlike unblockUser below, which launches in
     * viewModelScope.
     */
    fun unblockContact(jid: String) {
        xmppManager.unblockUser(jid)
    }

    fun unblockUser(jid: String) {
        viewModelScope.launch {
            xmppManager.unblockUser(jid)
        }
    }

    fun unmuteParticipant(nickname: String) {
        if (!isGroupChat || nickname.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.unmuteParticipant(contactJid, nickname)
            setRoomActionStatus(if (ok) "ok_unmute" else "err_unmute")
        }
    }

    fun updateRoomSubject(subject: String) {
        if (!isGroupChat) return
        viewModelScope.launch {
            // updateRoomSubject reports failure by throwing, so errors are caught here, while the
            // other room actions report through a returned Boolean.
            try {
                xmppManager.updateRoomSubject(contactJid, subject)
                setRoomActionStatus("ok_subject")
            } catch (e: Exception) {
                Log.e("ChatViewModel", "Failed to update room subject", e)
                setRoomActionStatus("err_subject")
            }
        }
    }

    companion object
}
