package biz.selvitia.app.features.chat

import android.util.Log
import biz.selvitia.app.data.media.KlipyKind
import biz.selvitia.app.data.media.KlipyMedia
import biz.selvitia.app.data.media.KlipyRepository
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.chat.model.ChatMessage
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smackx.chatstates.ChatState
import unnamed.ViewModel
import unnamed.viewModelScope

class ChatViewModel(
    val xmppManager: XmppManager,
    val klipyRepository: KlipyRepository,
    val contactJid: String,
    private val isGroupChat: Boolean,
) : ViewModel() {

    private val _messages = MutableStateFlow<List<ChatMessage>>(emptyList())
    val messages: StateFlow<List<ChatMessage>> = _messages

    private val _klipyState = MutableStateFlow(KlipyUiState())
    // KLIPY items already held in memory; recent ids are resolved against these first.
    private var recentKlipyMemory: List<KlipyMedia> = emptyList()
    private var klipySearchJob: Job? = null
    private var klipyMoreJob: Job? = null
    private var chatStateJob: Job? = null
    private var activeConversationToken: Long? = null
    private var parentRoomJid: String? = null
    private val audioStage: RoomAudioStageController? =
        RoomAudioStageController(
            context = null,
            repository = xmppManager.audioStageRepository,
            roomJid = if (isGroupChat) contactJid else null,
            roomParticipantsProvider = { xmppManager.getRosterParticipants(contactJid, true) },
        )

    // Appends an "@nickname: " mention to the message text unless it is already there.
    fun onNicknameMention(nickname: String) {
        val mention = "@$nickname: "
        if (messageText.contains(mention)) return
        // For example, "hi" with nickname "bob" becomes "hi @bob: ".
        messageText = if (messageText.isBlank()) mention else "$messageText $mention"
    }
    
    fun onTextChanged(text: String) {
        messageText = text
        // Only the latest text's typing state is sent; a pending send for earlier text is
        // cancelled.
        chatStateJob?.cancel()
        chatStateJob = viewModelScope.launch {
            sendTypingState(text)
        }
    }
    
    // Shows the recent items when the account has any, otherwise starts a GIF search.
    fun openKlipy(languageTag: String) {
        klipySearchJob?.cancel()
        klipyMoreJob?.cancel()
        // State is reset before loading so the previous query's items and errors do not stay
        // visible.
        _klipyState.value = _klipyState.value.copy(
            showingRecent = true,
            query = "",
            items = emptyList(),
            nextCursor = null,
            loading = true,
            loadingMore = false,
            error = false,
        )
        klipySearchJob = viewModelScope.launch {
            val accountJid = xmppManager.currentAccountJid().orEmpty()
            val recent = xmppManager.settingsRepository.recentKlipyItems(accountJid)
            // With no recent items, the panel falls back to a GIF search with an empty query.
            if (recent.isEmpty()) searchKlipy("", KlipyKind.GIF, languageTag)
            else loadRecentKlipy()
        }
    }
    
    // Shows the signed-in account's recent KLIPY items in their stored order. Results
    // are dropped if the account changed while they were loading.
    fun loadRecentKlipy() {
        klipySearchJob?.cancel()
        klipyMoreJob?.cancel()
        _klipyState.value = _klipyState.value.copy(
            showingRecent = true,
            query = "",
            items = emptyList(),
            nextCursor = null,
            loading = true,
            loadingMore = false,
            error = false,
        )
        klipySearchJob = viewModelScope.launch {
            try {
                val startedAccount = xmppManager.currentAccountJid().orEmpty()
                val recent = xmppManager.settingsRepository.recentKlipyItems(startedAccount)
                val refreshed = klipyRepository.loadRecent(recent)
                // If the signed-in account changed while loading, the results are dropped so one
                // account's recent items never show for another.
                if (xmppManager.currentAccountJid().orEmpty() != startedAccount) return@launch
                // Later entries win in associateBy, so refreshed items replace copies held in
                // memory with the same id.
                val routeCriteria = (recentKlipyMemory + refreshed).associateBy { it.id }
                _klipyState.value = _klipyState.value.copy(
                    loading = false,
                    items = recent.mapNotNull { routeCriteria[it.id] },
                )
            } catch (failure: CancellationException) {
                throw failure
            } catch (failure: Exception) {
                Log.w("ChatViewModel", "Recent KLIPY request failed: ${failure.javaClass.simpleName}")
                _klipyState.value = _klipyState.value.copy(loading = false, error = true)
            }
        }
    }
    
    fun markCurrentConversationRead() {
        xmppManager.markConversationMessagesAsRead(contactJid, isGroupChat)
    }
    
    // Asks the server to remove a message from the room by its stanza id.
    fun moderateDeleteMessage(message: ChatMessage) {
        // Messages without a stanza id cannot be moderated and are ignored.
        val stanzaId = message.stanzaId ?: return
        viewModelScope.launch {
            xmppManager.moderateMessage(contactJid, stanzaId)
        }
    }
    private val archiveSearchNavigationBusy = MutableStateFlow(false)
    private val archiveSearchMatch = MutableStateFlow<ChatMessage?>(null)
    private val archiveSearchCount = MutableStateFlow(0)
    private val archiveSearchPosition = MutableStateFlow(0)
    // At most one archive search step runs at a time.
    private var archiveSearchNavigationJob: Job? = null
    private var archiveSearchGeneration: Long = 0L
    private var archiveSearchOwner: String? = null
    
    
    // Mutes a room participant and reports the outcome as a status key.
    fun muteParticipant(nickname: String) {
        if (!isGroupChat || nickname.isBlank()) return
        viewModelScope.launch {
            setRoomActionStatus(if (xmppManager.muteParticipant(contactJid, nickname)) "ok_mute" else "err_mute")
        }
    }
    
    // Moves the history window back from the oldest loaded message.
    fun loadOlderMessages(): Boolean {
        // On an empty list the anchor is null.
        val anchor = messages.value.firstOrNull()
        return moveHistoryWindow(anchor)
    }
    
    fun moveArchiveSearch(newer: Boolean) {
        // Only one archive step runs at a time; further taps are ignored while one is active.
        if (archiveSearchNavigationJob?.isActive == true) return
        if (archiveSearchMatch.value == null) return
        val position = archiveSearchPosition.value
        // Position 0 has nothing newer and the last position has nothing older, so the step stops
        // at either end.
        if ((newer && position == 0) || (!newer && position + 1 >= archiveSearchCount.value)) return
        // The generation and owner are captured before launching, so the step carries the session
        // it was started in.
        val session = archiveSearchGeneration
        val owner = archiveSearchOwner ?: return
        archiveSearchNavigationBusy.value = true
        archiveSearchNavigationJob = viewModelScope.launch {
            navigateArchiveSearch(position, newer, owner, session)
        }
    }

    override fun onCleared() {
        // The typing job is cancelled before the gone state is sent.
        chatStateJob?.cancel()
        audioStage?.close()
        xmppManager.sendChatState(contactJid, ChatState.gone, isGroupChat)
        activeConversationToken?.let(::deactivateChat)
        super.onCleared()
    }

    fun refreshRoomDirectory() {
        if (isGroupChat) {
            xmppManager.refreshRoomDirectory(contactJid)
        }
    }

    fun refreshRoomIgnore() {
        parentRoomJid?.let { xmppManager.roomIgnore.refresh(it) }
    }

}
