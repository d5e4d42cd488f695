package biz.selvitia.app.features.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.data.media.KlipyRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.forwarding.ForwardingController
import biz.selvitia.app.features.chat.model.ChatMessage
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChatViewModel(
    val xmppManager: XmppManager,
    private val klipyRepository: KlipyRepository,
    val contactJid: String
) : ViewModel() {

    private var historyAnchorSnapshot: ChatMessage? = null
    private var klipyMoreJob: Job? = null
    private var linkedRoomJoinJob: Job? = null
    val isServerAdmin: StateFlow<Boolean>
    val isGroupChat: Boolean
    private val _joiningLinkedRoom = MutableStateFlow<String?>(null)
    private val _linkedRoomJoinError = MutableStateFlow<String?>(null)
    private val _klipyState = MutableStateFlow(KlipyUiState())
    val isMucPrivateChat: Boolean
    val isChatDisabled: StateFlow<Boolean>
    val isPeerOnline: StateFlow<Boolean>
    private val contextId: MutableStateFlow<Long?>
    private val historyWindowLoading: MutableStateFlow<Boolean>
    private val historyWindowFailed: MutableStateFlow<Boolean>
    val isBrowsingHistory: StateFlow<Boolean>
    val messages: StateFlow<List<ChatMessage>>
    private val latestStoredMessageKey: StateFlow<Pair<Long, Long>?>
    val uiMessages: StateFlow<List<MessageUiModel>>
    val isUploading: StateFlow<Boolean>
    val isJoined: StateFlow<Boolean>
    private val forwarding: ForwardingController

    fun historyWindowRendered() {
        historyWindowLoading.value = false
    }

    fun inviteToRoom(userJid: String, reason: String?) {
        if (!isGroupChat || userJid.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.inviteToRoom(contactJid, userJid, reason)
            setRoomActionStatus(if (ok) "ok_invite" else "err_invite")
        }
    }

    fun joinLinkedRoom(roomOrJid: String, nickname: String, password: String?, onJoined: (String) -> Unit) {
        // Only one linked-room join runs at a time, and a blank nickname is ignored.
        if (linkedRoomJoinJob?.isActive == true || nickname.isBlank()) return
        val roomJid = xmppManager.resolveRoomJid(roomOrJid)
        _joiningLinkedRoom.value = roomJid
        _linkedRoomJoinError.value = null
        linkedRoomJoinJob = viewModelScope.launch {
            try {
                val joinedJid = xmppManager.joinRoom(roomJid, nickname.trim(), password?.takeIf { it.isNotBlank() })
                // A blank JID throws here and is reported through the error state, so onJoined
                // never gets an empty JID.
                check(joinedJid.isNotBlank()) { "Empty joined room JID" }
                onJoined(joinedJid)
            } catch (t: Throwable) {
                // Cancellation is rethrown so that a cancelled join is not shown to the user as a
                // join error.
                if (t is CancellationException) throw t
                _linkedRoomJoinError.value = xmppManager.roomJoinErrorMessage(t)
            } finally {
                // This is cleared on success, failure and cancellation alike, so the next join is
                // never blocked.
                _joiningLinkedRoom.value = null
                linkedRoomJoinJob = null
            }
        }
    }

    fun kickParticipant(nickname: String) {
        if (!isGroupChat || nickname.isBlank()) return
        viewModelScope.launch {
            val ok = xmppManager.kickParticipant(contactJid, nickname)
            setRoomActionStatus(if (ok) "ok_kick" else "err_kick")
        }
    }

    fun leaveRoom(onResult: (Boolean) -> Unit) {
        if (!isGroupChat) return onResult(false)
        // Repeated taps do nothing until the pending leave finishes.
        if (leavingRoom) return
        leavingRoom = true
        viewModelScope.launch {
            try {
                onResult(xmppManager.leaveRoom(contactJid))
            } catch (t: Throwable) {
                if (t is kotlinx.coroutines.CancellationException) throw t
                onResult(false)
            } finally {
                leavingRoom = false
            }
        }
    }

    fun loadMoreForwardTargets() = forwarding.more()

    fun loadMoreHistory() {
        // The oldest shown message's stanzaId anchors the next archive page. Nothing is fetched if
        // the list is empty or that id is null.
        uiMessages.value.firstOrNull()?.message?.stanzaId?.let {
            xmppManager.fetchMamHistory(contactJid, isGroupChat, it)
        }
    }

    fun loadMoreKlipy(languageTag: String) {
        val state = _klipyState.value
        val next = state.next
        // A null cursor means there are no more pages.
        if (next == null || state.loading || state.loadingMore) return
        _klipyState.value = state.copy(loadingMore = true, loadMoreFailed = false)
        klipyMoreJob = viewModelScope.launch {
            runCatching {
                klipyRepository.load(state.query, state.kind, Locale.forLanguageTag(languageTag), next)
            }.onSuccess { page ->
                with(_klipyState.value) {
                    // The page is dropped if the query or kind changed while it loaded, so results
                    // of an old search never land in a new one.
                    if (kind != state.kind || query != state.query) return@onSuccess
                    _klipyState.value =
                        copy(items = (items + page.items).distinctBy { it.id }, next = page.next, loadingMore = false)
                }
            }.onFailure {
                if (it is CancellationException) throw it
                with(_klipyState.value) {
                    if (kind != state.kind || query != state.query) return@onFailure
                    _klipyState.value = copy(loadingMore = false, loadMoreFailed = true)
                }
            }
        }
    }

    fun loadNewerMessages(): Boolean {
        // This only applies while browsing history, and not while a window load is pending or has
        // failed.
        if (contextId.value == null || historyWindowLoading.value || historyWindowFailed.value) return false
        val anchor = messages.value.lastOrNull() ?: return false
        if (latestStoredMessageKey.value?.first == anchor.id) {
            // The newest stored message is already shown: leave history browsing.
            historyWindowLoading.value = true
            historyAnchorSnapshot = null
            contextId.value = null
            return true
        }
        return moveHistoryWindow(anchor)
    }

    companion object
}
