package biz.selvitia.app.data.xmpp.handlers

import android.os.SystemClock
import android.util.Log
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.core.util.xmpp.RoomCaptchaChallenge
import biz.selvitia.app.core.util.xmpp.RoomJoinSupport
import biz.selvitia.app.core.util.xmpp.RoomOwnerIq
import biz.selvitia.app.data.local.AppDefaults
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.ChatStateManager
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityJid
import org.jxmpp.jid.impl.JidCreate

class XmppMucHandler(
    private val getAuthenticatedUserJid: () -> String,
    private val normalizeRoomJid: (String) -> String,
) : XmppBaseHandler() {

    private val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()
    private val roomSubjectHtml = ConcurrentHashMap<String, String>()
    private val sessionRoomPasswords = ConcurrentHashMap<String, String>()
    private val pendingRoomJoins = mutableSetOf<String>()
    private val _roomCaptchaChallenge = MutableStateFlow<RoomCaptchaChallenge?>(null)
    val roomCaptchaChallenge: StateFlow<RoomCaptchaChallenge?> get() = _roomCaptchaChallenge
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())
    val typingFlow: StateFlow<Map<String, Map<String, Long>>> get() = roomTyping
    private val activeRoomJoins = ConcurrentHashMap<String, Deferred<String>>()

    private suspend fun sendAffiliationChange(
        roomBareJid: EntityBareJid,
        targetBareJid: String,
        affiliation: String,
    ): Boolean = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext false
        try {
            // MUC admin request carrying a single affiliation item for the target
            val iq = object : IQ("query", "http://jabber.org/protocol/muc#admin") {
                override fun getIQChildElementBuilder(xml: IQChildElementXmlStringBuilder): IQChildElementXmlStringBuilder {
                    xml.rightAngleBracket()
                    xml.halfOpenElement("item")
                    xml.attribute("affiliation", affiliation)
                    xml.attribute("jid", targetBareJid)
                    xml.closeEmptyElement()
                    return xml
                }
            }
            iq.type = IQ.Type.set
            iq.to = roomBareJid
            // Waits up to 10 seconds; an error reply or timeout throws and yields false.
            val stanza = conn.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(10_000)
            stanza is IQ
        } catch (e: Throwable) {
            false
        }
    }

    private fun onMucInvite(
        sender: XMPPConnection,
        room: MultiUserChat,
        inviter: EntityJid,
        reason: String?,
        password: String?,
        message: Message,
        invite: MUCUser.Invite,
    ) {
        // Invite handling runs in a coroutine, off the listener callback.
        scope.launch {
            handleMucInvite(room, inviter, reason, password)
        }
    }

    private fun onMucStanza(conn: AbstractXMPPConnection, stanza: Stanza) {
        // Stanzas from a replaced connection or arriving before authentication are dropped.
        if (connection !== conn || !conn.isAuthenticated) return

        if (stanza is Message) {
            if (EncryptedInboxMessage.isEncrypted(stanza)) {
                return
            }

            // The full XML is searched as well as the body, so a captcha link carried in an
            // extension is also found.
            val xml = stanza.toXML(XmlEnvironment.EMPTY).toString()
            val captchaUrl = RoomJoinSupport.extractCaptchaUrl(
                xml = xml,
                body = stanza.body,
                allowedDomains = AppDefaults.ALLOWED_XMPP_DOMAINS,
            )
            if (captchaUrl != null) {
                val roomBare = stanza.from?.asBareJid()?.toString().orEmpty()
                val domain = roomBare.substringAfter('@', roomBare).removePrefix("conference.")
                // A captcha is only surfaced for a room this client is currently joining; the
                // lowercased JID must match an entry in pendingRoomJoins.
                if (domain in AppDefaults.ALLOWED_XMPP_DOMAINS && roomBare.lowercase() in pendingRoomJoins) {
                    _roomCaptchaChallenge.value = RoomCaptchaChallenge(
                        roomJid = roomBare,
                        url = captchaUrl,
                        body = stanza.body,
                    )
                }
                // Captcha messages are never handled as regular room messages
                return
            }
        }

        if (stanza is Message && stanza.type == Message.Type.groupchat) {
            // Encrypted room messages go to their own path on IO and never reach the plain
            // groupchat handling below.
            if (stanza.hasExtension("room-encrypted", "selvitia:room-encrypted:1")) {
                scope.launch(Dispatchers.IO) {
                    handleEncryptedRoomMessage(conn, stanza)
                }
                return
            }
            val body = MessageTextContent.body(stanza)
            val subject = MessageTextContent.subject(stanza)
            val from = stanza.from ?: return
            val roomBareJid = from.asBareJid().toString()

            // Only a message carrying a subject touches the cache; a subject without HTML removes
            // the stale entry.
            if (subject != null) {
                val subjectHtml = extractSubjectHtml(stanza)
                if (subjectHtml != null) {
                    roomSubjectHtml[roomBareJid] = subjectHtml
                } else {
                    roomSubjectHtml.remove(roomBareJid)
                }
            }

            scope.launch {
                handleGroupchatMessage(conn, stanza, from, roomBareJid, subject, body)
            }
        }
    }

    private fun onTypingStanza(
        conn: AbstractXMPPConnection,
        ownerBareJid: String,
        stanza: Stanza,
    ) {
        // Also rejects callbacks registered for an account other than the one now signed in.
        if (connection !== conn || ownerBareJid != getAuthenticatedUserJid() || !conn.isAuthenticated) return
        if (stanza !is Message || stanza.type != Message.Type.groupchat) return
        val from = stanza.from ?: return
        // Lowercased so typing entries for one room share a key regardless of JID case.
        val roomBare = from.toString().substringBefore('/').lowercase()
        val sender = from.resourceOrEmpty.toString()
        if (sender.isBlank()) return
        val roomJid = runCatching { JidCreate.entityBareFrom(roomBare) }.getOrNull() ?: return
        val muc = joinedRooms[roomJid] ?: return
        val myNick = muc.nickname?.toString()
        // Own typing notifications are ignored; a null nickname never matches because sender is
        // non-blank.
        if (myNick.equals(sender, ignoreCase = true)) return
        val state = ChatState.entries.firstOrNull {
            stanza.hasExtension(it.name, ChatStateManager.NAMESPACE)
        } ?: return
        val now = SystemClock.elapsedRealtime()
        // Only composing marks a participant as typing; every other chat state clears them.
        val isActive = state == ChatState.composing
        // Copies are built and published whole so StateFlow collectors see a new map on each
        // change.
        val current = roomTyping.value.toMutableMap()
        val roomMap = current[roomBare]?.toMutableMap() ?: mutableMapOf()
        if (isActive) {
            // At most 128 typers per room and 128 rooms are tracked; new entries past a cap are
            // dropped, while existing ones still refresh.
            if (roomMap.size >= 128 && sender !in roomMap) {
                return
            }
            if (current.size >= 128 && roomBare !in current) {
                return
            }
            // Stored as elapsedRealtime milliseconds, which are unaffected by wall-clock changes.
            roomMap[sender] = now
            current[roomBare] = roomMap
        } else {
            roomMap.remove(sender)
            if (roomMap.isEmpty()) current.remove(roomBare) else current[roomBare] = roomMap
        }
        roomTyping.value = current
    }

    suspend fun banParticipant(roomJid: String, bareJid: String, reason: String?): Boolean {
        // Unlike clearPrimaryOwnership, an unparsable room JID throws here instead of returning
        // false.
        val roomBare = JidCreate.entityBareFrom(normalizeRoomJid(roomJid))
        // Only rooms currently joined in this session can be acted on.
        val muc = joinedRooms[roomBare] ?: return false
        val targetBare = JidCreate.from(bareJid)
        return runRoomAction(roomJid, "banParticipant:$roomJid/$bareJid") {
            banParticipantAction(muc, targetBare, reason, this)
        }
    }

    fun cancelPendingRoomJoin(roomJid: String) {
        // Joins in flight are keyed by normalized JID, so the same normalization must be used
        // here.
        activeRoomJoins[normalizeRoomJid(roomJid)]?.cancel()
    }

    suspend fun changeNickname(roomJid: String, newNickname: String): Boolean = withContext(Dispatchers.IO) {
        changeNicknameAction(this@XmppMucHandler, roomJid, newNickname)
    }

    override fun clear() {
        clearRuntimeRooms()
    }

    suspend fun clearPrimaryOwnership(roomJid: String): Boolean = withContext(Dispatchers.IO) {
        val conn = connection ?: return@withContext false
        val roomBare = runCatching { JidCreate.entityBareFrom(normalizeRoomJid(roomJid)) }.getOrNull()
            ?: return@withContext false
        runCatching {
            // The provider must be registered before sending so the owner reply can be parsed.
            RoomOwnerIq.registerProvider()
            val iq = RoomOwnerIq.clearRequest()
            iq.type = IQ.Type.set
            iq.to = roomBare
            val stanza = conn.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(10_000)
            stanza is IQ
        }.onFailure { error ->
            Log.w("XmppMucHandler", "Primary ownership clear failed for $roomJid", error)
        }.getOrDefault(false)
    }

    fun clearSessionPasswords() {
        sessionRoomPasswords.clear()
    }

    suspend fun createRoom(roomJid: String, nickname: String): String {
        // An empty string signals that no connection was available.
        val conn = connection ?: return ""
        val normalizedRoomJid = normalizeRoomJid(roomJid)
        val roomBareJid = JidCreate.entityBareFrom(normalizedRoomJid)
        val muc = MultiUserChatManager.getInstanceFor(conn).getMultiUserChat(roomBareJid)
        // Joined state is read before switching to IO and passed along to createRoomAction.
        val joined = muc.isJoined
        return withContext(Dispatchers.IO) {
            createRoomAction(muc, nickname, this@XmppMucHandler, normalizedRoomJid, joined, roomBareJid)
        }
    }

}
