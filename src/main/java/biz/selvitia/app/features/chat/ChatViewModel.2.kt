package biz.selvitia.app.features.chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.xmpp.ConnectionState
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.forwarding.ForwardingController
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageType
import java.util.Locale
import kotlin.math.abs
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.xdata.packet.DataForm

class ChatViewModel(
    val xmppManager: XmppManager,
    val contactJid: String,
    private val isGroupChat: Boolean
) : ViewModel() {

    private val contextId = MutableStateFlow<Long?>(null)
    private var historyAnchorSnapshot: ChatMessage? = null
    private var activeConversationToken: Long? = null
    private var activeHistoryJob: Job? = null

    private val _joiningLinkedRoom = MutableStateFlow<String?>(null)

    private val _linkedRoomJoinError = MutableStateFlow<String?>(null)

    private var linkedRoomJoinJob: Job? = null

    private val historyWindowLoading = MutableStateFlow(false)
    private val historyWindowFailed = MutableStateFlow(false)
    private val unknownSenderActionTaken = MutableStateFlow(false)

    var editingMessage by mutableStateOf<ChatMessage?>(null)
        private set

    private var messageTextValue by mutableStateOf("")

    var roomConfigForm by mutableStateOf<DataForm?>(null)
        private set

    private val forwarding = ForwardingController(xmppManager, viewModelScope)

    var viewOnceSending by mutableStateOf(false)
        private set

    private var chatStateJob: Job? = null

    var leavingRoom by mutableStateOf(false)
        internal set

    fun beginForwarding(message: ChatMessage) = forwarding.begin(listOf(message))

    fun beginForwardingMessages(messages: List<ChatMessage>) = forwarding.begin(messages)

    fun closeForwarding() {
        forwarding.close()
    }

    fun cancelEditing() {
        editingMessage = null
        messageText = ""
        finishComposing()
    }

    fun clearUploadError() = xmppManager.clearUploadError()

    // ── Contacts ─────────────────────────────────────────────────────────────

    fun addCurrentSenderToContacts() {
        unknownSenderActionTaken.value = true
        // Only the part before the first slash is added; a JID without a resource is used whole.
        xmppManager.addContact(contactJid.substringBefore('/'), null)
    }

    fun blockCurrentSender() {
        unknownSenderActionTaken.value = true
        xmppManager.blockUser(contactJid.substringBefore('/'))
    }

    fun blockUser(jid: String) {
        viewModelScope.launch {
            xmppManager.blockUser(jid)
        }
    }

    fun blockContact(jid: String) {
        xmppManager.blockUser(jid)
    }

    // ── Group chat actions ───────────────────────────────────────────────────

    fun cancelLinkedRoomJoin() {
        linkedRoomJoinJob?.cancel()
        linkedRoomJoinJob = null
        _joiningLinkedRoom.value = null
        _linkedRoomJoinError.value = null
        xmppManager.dismissRoomCaptchaChallenge()
    }

    fun changeNickname(newNickname: String) {
        if (!isGroupChat || newNickname.isBlank()) return
        viewModelScope.launch {
            try {
                val ok = xmppManager.changeNickname(contactJid, newNickname)
                setRoomActionStatus(if (ok) "ok_nickname" else "err_nickname")
            } catch (_: Exception) {
                setRoomActionStatus("err_nickname")
            }
        }
    }

    fun banParticipant(bareJid: String) {
        if (!isGroupChat || bareJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.banParticipant(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_ban" else "err_ban")
        }
    }

    fun destroyRoom(reason: String? = null) {
        if (!isGroupChat) return
        viewModelScope.launch {
            xmppManager.destroyRoom(contactJid, reason)
            setRoomActionStatus("ok_destroy")
        }
    }

    /** Maps a room configuration failure to a status key, telling permission errors apart. */
    internal fun Throwable.toRoomConfigErrorStatus(): String {
        val text = listOfNotNull(message, cause?.message)
            .joinToString(" ")
            .lowercase(Locale.ROOT)
        // Any of these phrases in the message or its cause counts as a permission failure.
        if (
            !text.contains("owner required") &&
            !text.contains("forbidden") &&
            !text.contains("not-allowed") &&
            !text.contains("not allowed") &&
            !text.contains("permission")
        ) {
            return "err_config"
        }
        return "err_forbidden"
    }

    // ── Active conversation ──────────────────────────────────────────────────

    fun activateChat(): Long {
        val token = xmppManager.setActiveConversation(contactJid, isGroupChat)
        activeConversationToken = token
        // Only one pending sync per view model, tied to the newest token.
        activeHistoryJob?.cancel()
        val historyJob = viewModelScope.launch {
            xmppManager.connectionState.collect { state ->
                if (state != ConnectionState.CONNECTED) return@collect
                // The sync runs only if this token is still current and the manager still points
                // at this chat; a later activation or a switch elsewhere makes this collector
                // quit.
                if (
                    activeConversationToken != token ||
                    xmppManager.activeConversationJid != contactJid ||
                    xmppManager.activeConversationIsGroup != isGroupChat
                ) {
                    cancel()
                    return@collect
                }
                xmppManager.requestFullMamSync(contactJid, isGroupChat)
                // Cancelling after the first connected state makes full history sync run once per
                // activation, not on every reconnect.
                cancel()
            }
        }
        activeHistoryJob = historyJob
        return token
    }

    fun deactivateChat(token: Long) {
        xmppManager.clearActiveConversation(token)
        // A stale token still goes to the manager, but it must not cancel the job of a newer
        // activation.
        if (activeConversationToken == token) {
            activeConversationToken = null
            activeHistoryJob?.cancel()
        }
    }

    /** Starts loading history around [anchor] unless a load is running, failed, or already targets it. */
    private fun moveHistoryWindow(anchor: ChatMessage?): Boolean {
        // Loading and failed states block new moves, so a failure stays put until those flags are
        // reset.
        if (historyWindowLoading.value || historyWindowFailed.value || anchor == null) return false
        if (anchor.id == contextId.value) return false
        // The flag is set before the anchor is stored, so a second call cannot start an
        // overlapping load.
        historyWindowLoading.value = true
        historyAnchorSnapshot = anchor
        contextId.value = anchor.id
        return true
    }

    /** Drops join/leave notices repeated by the same nickname in the same room within ten seconds. */
    private fun List<ChatMessage>.withoutDuplicateJoinLeaveNotifications(): List<ChatMessage> {
        val lastByKey = LinkedHashMap<String, ChatMessage>()
        return filter { message ->
            if (message.type != MessageType.JOIN && message.type != MessageType.LEAVE) return@filter true
            val nickname = message.senderNickname?.trim().orEmpty()
            // Without a nickname there is no way to match repeats, so these notices are always
            // kept.
            if (nickname.isBlank()) return@filter true
            // The key combines room, notice type and lowercased nickname, so a join never hides a
            // leave and nickname case does not matter.
            val key = "${message.contactJid}|${message.type}|${nickname.lowercase(Locale.ROOT)}"
            // The map is updated even for dropped notices, so each gap is measured from the latest
            // one and a steady stream under ten seconds apart stays collapsed.
            val previous = lastByKey.put(key, message)
            // A notice within ten seconds of the last one with the same key is dropped; abs makes
            // the check work whatever the list order. For example, notices at 0 s, 6 s and 12 s
            // keep only the first.
            previous == null || abs(message.timestamp - previous.timestamp) >= 10000L
        }
    }

    /** Cancels pending composing updates and reports the active chat state. */
    private fun finishComposing() {
        // Cancelling first stops a pending composing update from arriving after the active state.
        chatStateJob?.cancel()
        chatStateJob = null
        xmppManager.sendChatState(contactJid, ChatState.active, isGroupChat)
    }
}
