package biz.selvitia.app.features.chat

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import biz.selvitia.app.R
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.ChatReplyDraft
import biz.selvitia.app.features.chat.model.ComposerSubmissionGate
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

class ChatViewModel : ViewModel() {

    val xmppManager: XmppManager

    val contactJid: String
    val isGroupChat: Boolean
    private val parentRoomJid: String?

    private var composerRevision = 0L

    private val composerSubmissions: ComposerSubmissionGate
    private val replyDraft: ChatReplyDraft

    private val contextId: MutableStateFlow<Long?>

    private var historyAnchorSnapshot: ChatMessage? = null
    var roomActionStatus: String? by mutableStateOf(null)
    private val historyWindowLoading = MutableStateFlow(false)
    private val historyWindowFailed = MutableStateFlow(false)

    fun sendMessage(content: String) {
        // One-to-one platform notice conversations never accept outgoing messages.
        if (!isGroupChat && PlatformConversation.isPlatformNotice(contactJid)) return
        if (content.isBlank()) return

        finishComposing()
        // An active edit sends a correction of the original stanza instead of a new message.
        editingMessage?.let { target ->
            val newText = content.trim()
            val stanzaId = target.stanzaId
            // A blank edit or a message without a stanza id sends nothing, but edit mode and the
            // text are still cleared.
            if (newText.isNotEmpty() && stanzaId != null) {
                viewModelScope.launch {
                    xmppManager.correctMessage(
                        peerJid = contactJid,
                        isGroupChat = isGroupChat,
                        originalStanzaId = stanzaId,
                        newText = newText
                    )
                }
            }
            setEditingMessage(null)
            setMessageText("")
            return
        }
        val replyTarget = replyingTo
        val draftRevision = composerRevision
        val account = xmppManager.currentAccountJid() ?: return
        // A null from begin means no submission was started, so nothing is sent and the composer
        // is left untouched.
        val submission = composerSubmissions.begin(
            accountJid = account,
            draft = content,
            revision = draftRevision,
            replyTarget = replyTarget
        ) ?: return

        viewModelScope.launch {
            try {
                if (isGroupChat) {
                    xmppManager.sendGroupMessage(
                        groupJid = contactJid,
                        text = content,
                        replyTarget = replyTarget
                    )
                } else {
                    xmppManager.sendMessage(
                        toJid = contactJid,
                        text = content,
                        replyTarget = replyTarget
                    )
                }
                // Clearing is decided from the composer as it is now, not as it was at send time,
                // because the user may have typed, switched reply or changed account while the
                // send was in flight.
                val cleanup = composerSubmissions.accepted(
                    submission = submission,
                    currentAccountJid = xmppManager.currentAccountJid(),
                    currentText = messageText,
                    currentRevision = composerRevision,
                    currentReply = replyingTo
                )
                if (cleanup.text) setMessageText("")
                if (cleanup.reply) setReplyingTo(null)
            } catch (e: CancellationException) {
                throw e
            } catch (error: Exception) {
                xmppManager.showPrivacyError(R.string.chat_send_not_saved)
            } finally {
                // This runs on success, failure and cancellation alike, so the gate always
                // releases the submission.
                composerSubmissions.finish(submission)
            }
        }
    }

    fun sendViewOnceImage(file: File, onResult: (Boolean) -> Unit) {
        // A second tap while a view-once send is running returns without calling onResult.
        if (viewOnceSending) {
            return
        }
        val account = xmppManager.currentAccountJid()
        if (account == null) {
            onResult(false)
            return
        }
        setViewOnceSending(true)
        // The reply is captured before launching, so accepted is checked against the reply at send
        // time.
        val replySnapshot = replyDraft.snapshot()
        finishComposing()
        viewModelScope.launch {
            try {
                xmppManager.sendViewOnceImage(
                    peerJid = contactJid,
                    sourceFile = file,
                    isGroupChat = isGroupChat,
                    replyTarget = replySnapshot.message,
                    accountJid = account
                )
                replyDraft.accepted(replySnapshot)
                onResult(true)
            } catch (cancellation: CancellationException) {
                throw cancellation
            } catch (_: Exception) {
                onResult(false)
            } finally {
                setViewOnceSending(false)
            }
        }
    }

    fun setMessageText(value: String) {
        // Every text change bumps the revision, which lets an in-flight send tell whether the
        // draft it captured is still the one shown.
        composerRevision += 1
        setMessageTextValue(value)
    }

    fun setReplyingTo(value: ChatMessage?) {
        replyDraft.select(value)
    }

    fun setRoomIgnored(token: String, ignored: Boolean, memberJid: String?) {
        // Only a chat with a parent room can ignore members, and any other chat does nothing.
        val room = parentRoomJid ?: return
        viewModelScope.launch {
            xmppManager.roomIgnore.set(room, token, ignored, memberJid)
                .onFailure { error ->
                    xmppManager.showPrivacyError(
                        if (
                            error is XMPPException.XMPPErrorException &&
                            error.stanzaError.condition == StanzaError.Condition.conflict
                        ) {
                            // A conflict error gets its own message, and all other failures share
                            // the generic one.
                            R.string.room_ignore_conflict
                        } else {
                            R.string.room_ignore_failed
                        }
                    )
                }
        }
    }

    fun showLatestMessages() {
        historyWindowLoading.value = false
        historyAnchorSnapshot = null
        if (historyWindowFailed.value) retryHistoryWindow()
        contextId.value = null
    }
}
