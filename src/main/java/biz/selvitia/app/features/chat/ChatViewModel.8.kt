package biz.selvitia.app.features.chat

import android.util.Log
import biz.selvitia.app.data.media.KlipyKind
import biz.selvitia.app.data.media.KlipyMedia
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.forwarding.ForwardingController
import biz.selvitia.app.features.chat.model.ChatReplyDraft
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import unnamed.qd3
import unnamed.rj6

/**
 * ViewModel for chat functionality
 * Sends files and KLIPY media through XMPP
 */
class ChatViewModel : rj6() {

    private lateinit var _klipyState: MutableStateFlow<KlipyUiState>
    lateinit var xmppManager: XmppManager
        private set
    private var klipySearchJob: Job? = null
    lateinit var contactJid: String
        private set

    private var klipyMoreJob: Job? = null
    private lateinit var replyDraft: ChatReplyDraft
    private lateinit var forwarding: ForwardingController

    var isGroupChat: Boolean = false
        private set

    private var recentKlipyMemory: List<KlipyMedia> = emptyList()

    companion object

    fun searchForwardTargets(query: String) {
        forwarding.search(query)
    }

    fun searchKlipy(query: String, kind: KlipyKind, languageTag: String) {
        // Both jobs are cancelled so results for an older query or page never land in the new
        // state.
        klipySearchJob?.cancel()
        klipyMoreJob?.cancel()
        _klipyState.value = _klipyState.value.copy(kind = kind, recent = false, query = query, items = emptyList(), nextPageKey = null, loading = true, loadingMore = false, error = false)
        klipySearchJob = qd3.D(this).launch {
            runKlipySearch(query, kind, languageTag)
        }
    }

    fun sendFile(file: File) = sendFiles(listOf(file))

    fun sendFiles(files: List<File>) {
        if (files.isEmpty()) return
        val accountAtSend = xmppManager.currentAccountJid() ?: return
        // The reply, target and chat type are captured before launching, so later edits or a
        // contact switch don't change what this upload sends.
        val replySnapshot = replyDraft.snapshot()
        val target = contactJid
        val group = isGroupChat
        finishComposing()
        qd3.D(this).launch {
            // Only the first 10 files are uploaded
            val sent = xmppManager.uploadAndSendFiles(target, files.take(10), group, replySnapshot.message, accountAtSend)
            if (sent) {
                replyDraft.accepted(replySnapshot)
            }
        }
    }

    fun sendKlipy(media: KlipyMedia, languageTag: String, onResult: (Boolean) -> Unit) {
        // Only one KLIPY share runs at a time; taps during a send are dropped.
        if (_klipyState.value.sending) return
        val currentQuery = _klipyState.value.query
        val replySnapshot = replyDraft.snapshot()
        finishComposing()
        val accountAtSend = xmppManager.currentAccountJid().orEmpty()

        _klipyState.value = _klipyState.value.copy(sending = true)
        qd3.D(this).launch {
            val result = runCatching {
                // In a group chat the share fails unless the room is joined; check throws inside
                // runCatching, so onResult gets false.
                val roomJoined = !isGroupChat || xmppManager.joinedRoomsJids.value.contains(xmppManager.resolveRoomJid(contactJid))
                check(roomJoined) { "Room is not joined" }
                val target = contactJid
                if (media.kind == KlipyKind.STICKER) {
                    xmppManager.sendRemoteSticker(target, media.shareUrl, "KLIPY", isGroupChat, replySnapshot.message)
                } else {
                    xmppManager.sendRemoteKlipyGif(target, media.shareUrl, isGroupChat, replySnapshot.message)
                }
            }
            // The sending flag is cleared before the result is examined, so failures never leave
            // it set.
            _klipyState.value = _klipyState.value.copy(sending = false)
            result.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                Log.e("ChatViewModel", "Failed to share KLIPY media", error)
            }
            if (!result.isSuccess) {
                onResult(false)
                return@launch
            }
            replyDraft.accepted(replySnapshot)
            // Most recent first, unique by id, at most 12 entries
            recentKlipyMemory = (listOf(media) + recentKlipyMemory).distinctBy { it.id }.take(12)
            // The list is updated in place only while the recent tab is shown.
            if (_klipyState.value.recent) {
                _klipyState.value = _klipyState.value.copy(items = (listOf(media) + _klipyState.value.items).distinctBy { it.id })
            }
            // A failure to store the recent entry is only logged; the share still counts as sent.
            try {
                xmppManager.settingsRepository.addRecentKlipyItem(accountAtSend, media.id, media.kind)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Log.w("ChatViewModel", "Could not save recent KLIPY ID: ${e.javaClass.simpleName}")
            }
            onResult(true)
            qd3.D(this@ChatViewModel).launch { afterKlipySend(media, currentQuery, languageTag) }
        }
    }

}
