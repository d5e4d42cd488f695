package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.xhtmlim.packet.XHTMLExtension
import org.jxmpp.jid.EntityBareJid

class XmppMucHandler(
    chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?
) : XmppBaseHandler() {
    internal val chatMessageDao: ChatMessageDao = chatMessageDao
    internal val joinedRooms: ConcurrentHashMap<EntityBareJid, MultiUserChat> = ConcurrentHashMap()
    private val _joinedRoomsJids = MutableStateFlow<List<String>>(emptyList())

    private val recentJoinLeaveEvents = ConcurrentHashMap<String, Long>()

    internal fun describeActionError(e: Throwable): String {
        (e as? XMPPException.XMPPErrorException)?.stanzaError?.let { stanzaError ->
            val condition = stanzaError.condition?.name?.replace("_", "-")?.lowercase().orEmpty()
            val description = stanzaError.descriptiveText?.takeIf { it.isNotBlank() }
            // Error text is condition plus description, for example ITEM_NOT_FOUND with text "Room
            // gone" gives "item-not-found: Room gone"; with neither it falls back to "error".
            return listOf(condition, description).filterNot(String::isNullOrBlank).joinToString(": ").ifBlank { "error" }
        }
        return e.message?.take(120) ?: e::class.java.simpleName
    }

    internal fun emitJoinedRoomsSnapshot() {
        // Sorting keeps the emitted list order stable whatever the map's iteration order.
        _joinedRoomsJids.value = joinedRooms.keys.map { it.toString() }.sorted()
    }

    private fun extractSubjectHtml(message: Message): String? {
        // Any failure while reading the XHTML subject yields null, the same as having no HTML
        // subject.
        return runCatching {
            XHTMLExtension.from(message)
                ?.bodies
                ?.firstOrNull()
                ?.toString()
                ?.replace(Regex("^\\s*<body[^>]*>", RegexOption.IGNORE_CASE), "")
                ?.replace(Regex("</body>\\s*$", RegexOption.IGNORE_CASE), "")
                ?.takeIf { it.isNotBlank() }
        }.getOrNull()
    }

    internal suspend fun insertJoinLeaveMessageIfFresh(
        roomJid: String,
        type: MessageType,
        nickname: String,
        participantJid: String?,
        details: String? = null
    ) {
        if (nickname.isBlank()) return

        val nowMs = System.currentTimeMillis()
        // The same join or leave event for a nickname is recorded at most once every ten seconds.
        val key = "$roomJid|$type|$nickname"
        // A missing key counts as time zero, so the first event for a key always passes.
        val previousMs = recentJoinLeaveEvents[key] ?: 0L
        if ((nowMs - previousMs) < 10_000) return
        // The window is stamped before the user and database checks, so an event dropped below
        // still suppresses repeats for ten seconds.
        recentJoinLeaveEvents[key] = nowMs

        val me = getAuthenticatedUserJid() ?: return
        val recent = chatMessageDao.getRecentMessages(roomJid, 12, me)
        // This second check looks at the last 12 stored messages, matching nicknames
        // case-insensitively, and also catches events this map never saw; abs() tolerates stored
        // timestamps slightly ahead of now.
        val duplicated = recent.any { existing ->
            existing.type == type &&
                existing.senderNickname.equals(nickname, ignoreCase = true) &&
                kotlin.math.abs(nowMs - existing.timestamp) < 10_000
        }
        if (duplicated) return

        chatMessageDao.insertMessage(
            ChatMessage(
                userJid = me,
                chatJid = roomJid,
                content = "",
                timestamp = nowMs,
                isFromMe = false,
                isGroupChat = true,
                senderNickname = nickname,
                senderId = details,
                type = type,
                remoteJid = participantJid
            )
        )
    }

    internal suspend fun insertPresenceUpdateMessageIfFresh(
        roomJid: String,
        nickname: String,
        participantJid: String?,
        details: String,
        statusText: String?
    ) {
        if (nickname.isBlank()) return
        val nowMs = System.currentTimeMillis()
        // Identical presence updates within three seconds are skipped.
        val key = "$roomJid|${MessageType.PRESENCE_UPDATE}|$nickname|${details.hashCode()}"
        val previousMs = recentJoinLeaveEvents[key] ?: 0L
        if ((nowMs - previousMs) < 3_000) return
        recentJoinLeaveEvents[key] = nowMs

        val me = getAuthenticatedUserJid() ?: return
        chatMessageDao.insertMessage(
            ChatMessage(
                userJid = me,
                chatJid = roomJid,
                content = statusText ?: "",
                timestamp = nowMs,
                isFromMe = false,
                status = MessageStatus.READ,
                isGroupChat = true,
                senderNickname = nickname,
                senderId = details,
                type = MessageType.PRESENCE_UPDATE,
                remoteJid = participantJid
            )
        )
    }

}
