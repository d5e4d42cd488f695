package biz.selvitia.app.features.chat

import android.util.Log
import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.audio.RoomAudioStageController
import biz.selvitia.app.features.audio.VoiceCallController
import biz.selvitia.app.features.chat.forwarding.ForwardState
import biz.selvitia.app.features.chat.forwarding.ForwardingController
import biz.selvitia.app.features.chat.ignore.IgnoredRoomMember
import biz.selvitia.app.features.chat.ignore.RoomIgnoreState
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.ChatReplyDraft
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.features.chat.reactions.MessageReactionController
import biz.selvitia.app.features.roomsupport.RoomTopSupporter
import biz.selvitia.app.features.roster.model.Contact
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Presence
import org.jivesoftware.smackx.xdata.packet.DataForm
import unnamed.qd3
import unnamed.rj6

class ChatViewModel : rj6() {
    private val isGroupChat: Boolean
    private val editingMessageState: MutableState<ChatMessage?>

    private val roomActionStatusState: MutableState<String?>

    private val replyDraft: ChatReplyDraft

    private val roomConfigFormState: MutableState<DataForm?>

    private val forwarding: ForwardingController

    private val viewOnceSendingState: MutableState<Boolean>

    private val leavingRoomState: MutableState<Boolean>

    val xmppManager: XmppManager

    val voiceCalls: VoiceCallController

    // ─── Screen state ────────────────────────────────────────────────────────

    /** Bare JID of the chat partner or room. */
    val contactJid: String

    val audioStage: RoomAudioStageController

    // ─── Message-reaction controller ─────────────────────────────────────────

    internal val reactions: MessageReactionController

    val joiningLinkedRoom: StateFlow<String>

    val linkedRoomJoinError: StateFlow<String>

    /** Room CAPTCHA challenge waiting for an answer. */
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge>

    val klipyState: StateFlow<KlipyUiState>

    val parentRoomJid: String

    internal val roomIgnoreState: StateFlow<RoomIgnoreState>

    val ignoredRoomMembers: StateFlow<List<IgnoredRoomMember>>

    val roomIgnoreBusy: StateFlow<Boolean>

    val roomDirectory: StateFlow<RoomDirectory>

    val roomContacts: StateFlow<List<Contact>>

    val roomTopSupporter: StateFlow<RoomTopSupporter>

    val roomVisitLog: StateFlow<List<RoomVisitEvent>>

    val directContact: StateFlow<Contact>

    /** Display title for the top bar. */
    val displayTitle: StateFlow<String>

    /** Peer's avatar bytes. */
    val peerAvatarBytes: StateFlow<ByteArray>

    /** Current presence type for the peer. */
    val peerPresenceType: StateFlow<Presence.Type>

    /** Current presence mode for the peer. */
    val peerPresenceMode: StateFlow<Presence.Mode>

    // ─── Messages ────────────────────────────────────────────────────────────

    val targetResolved: MutableStateFlow<Boolean>

    val historyWindowLoading: MutableStateFlow<Boolean>

    val historyWindowFailed: MutableStateFlow<Boolean>

    val messages: StateFlow<List<ChatMessage>>

    val latestStoredMessageKey: StateFlow<Pair<Long, Long>?>

    val archiveSearchNavigationBusy: MutableStateFlow<Boolean>

    val archiveSearchLimited: MutableStateFlow<Boolean>

    val archiveSearchUnreadable: MutableStateFlow<Boolean>

    val archiveSearchBusy: MutableStateFlow<Boolean>

    val archiveSearchFailed: MutableStateFlow<Boolean>

    val archiveSearchRoomUnavailable: MutableStateFlow<Boolean>

    val archiveSearchMatch: MutableStateFlow<ChatMessage>

    val archiveSearchCount: MutableStateFlow<Int>

    val archiveSearchPosition: MutableStateFlow<Int>

    val showUnknownSenderCard: StateFlow<Boolean>

    val peerLastSeen: StateFlow<Long>

    /** True while the peer is typing. */
    val peerTyping: StateFlow<Boolean>

    /** Room occupants currently typing. */
    val roomTypingNicknames: StateFlow<List<String>>

    val uiMessages: StateFlow<List<MessageUiModel>>

    // ─── Upload ──────────────────────────────────────────────────────────────

    val uploadError: StateFlow<String>

    // ─── Chats tab (list of conversations) ──────────────────────────────────

    val recentChats: StateFlow<List<OpenChatThread>>

    /** Pinned contact and room bare JIDs. */
    val pinnedJids: StateFlow<Set<String>>

    /** Current forward picker state. */
    val forwardState: StateFlow<ForwardState>

    /**
     * These getters read Compose MutableState, so composables that read them recompose when the
     * value changes.
     */
    val editingMessage: ChatMessage?
        get() {
            return editingMessageState.value;
        }

    val leavingRoom: Boolean
        get() {
            return leavingRoomState.value;
        }

    val viewOnceSending: Boolean
        get() {
            return viewOnceSendingState.value;
        }

    /** Current text field value. */
    val messageText: String
        get() {
            // This is read through getMessageTextValue rather than a field kept here.
            return getMessageTextValue();
        }

    val replyingTo: ChatMessage?
        get() {
            return replyDraft.message;
        }

    /**
     * Status key for the latest room action.
     */
    val roomActionStatus: String?
        get() {
            return roomActionStatusState.value;
        }

    val roomConfigForm: DataForm?
        get() {
            return roomConfigFormState.value;
        }

    /**
     * Fetch the current room configuration form and report failures through [roomActionStatus].
     */
    fun fetchRoomConfig() {
        // Only rooms have a configuration form. A one-to-one chat only logs and returns, leaving
        // the status and the form untouched.
        if (!isGroupChat) {
            Log.w("ChatViewModel", "fetchRoomConfig called for non-group chat: $contactJid")
            return
        }
        qd3.D(this).launch {
            try {
                // The status is cleared before the request so an earlier error does not stay on
                // screen while the new fetch runs.
                setRoomActionStatus(null)
                val form = xmppManager.getRoomConfigurationForm(contactJid)
                if (form == null) {
                    // A null form is not an exception, so it gets its own status key here rather
                    // than in the catch block.
                    setRoomActionStatus("err_config_unavailable")
                } else {
                    setRoomActionStatus(null)
                }
                // The form is stored even when null, so a form from an earlier fetch never
                // outlives a failed one.
                setRoomConfigForm(form)
            } catch (e: Exception) {
                Log.e("ChatViewModel", "Failed to fetch room config", e)
                val status = toRoomConfigErrorStatus(e)
                // A forbidden reply gets a config-specific key so the screen can tell it apart
                // from a forbidden occupant action. Every other key from toRoomConfigErrorStatus
                // passes through unchanged.
                setRoomActionStatus(if (status == "err_forbidden") "err_config_forbidden" else status)
            }
        }
    }

    /**
     * Forward to the recipients selected in the picker, then run [accepted].
     */
    fun forwardToSelected(accepted: () -> Unit) {
        forwarding.send(accepted)
    }

    /**
     * Grant admin to a room occupant by their bare JID.
     */
    fun grantAdmin(bareJid: String) {
        // A blank JID or a one-to-one chat returns silently, with no status key set. Here
        // contactJid is the room whose affiliation list changes.
        if (!isGroupChat || bareJid.isBlank()) return
        qd3.D(this).launch {
            val ok = xmppManager.grantAdmin(contactJid, bareJid)
            // Each grant reports a matching ok_ or err_ key through roomActionStatus, which the
            // screen reads after the coroutine finishes.
            setRoomActionStatus(if (ok) "ok_grant_admin" else "err_grant_admin")
        }
    }

    /** Add an occupant to the room member list by bare JID. */
    fun grantMembership(bareJid: String) {
        // Same guard as grantAdmin: nothing is sent and no status is set for a blank JID or
        // outside a room.
        if (!isGroupChat || bareJid.isBlank()) return
        qd3.D(this).launch {
            val ok = xmppManager.grantMembership(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_grant_member" else "err_grant_member")
        }
    }

    /** Grant room ownership to an occupant by bare JID. */
    fun grantOwnership(bareJid: String) {
        // Same guard as grantAdmin. Success or failure is reported only as the ok_grant_owner or
        // err_grant_owner key.
        if (!isGroupChat || bareJid.isBlank()) return
        qd3.D(this).launch {
            val ok = xmppManager.grantOwnership(contactJid, bareJid)
            setRoomActionStatus(if (ok) "ok_grant_owner" else "err_grant_owner")
        }
    }
}
