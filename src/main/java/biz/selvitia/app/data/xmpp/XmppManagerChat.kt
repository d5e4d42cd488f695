package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.ConversationPurgeIq
import biz.selvitia.app.core.util.xmpp.MessageCorrectionExtension
import biz.selvitia.app.core.util.xmpp.MessageModerationIq
import biz.selvitia.app.core.util.xmpp.MessageRetractionExtension
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.chat.search.ConversationSearchHit
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.forwarding.ForwardTarget
import biz.selvitia.app.features.chat.forwarding.ForwardTargetPage
import biz.selvitia.app.features.chat.forwarding.MessageForwarding
import biz.selvitia.app.features.security.rooms.RoomEncryptedContent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StanzaBuilder
import org.jivesoftware.smackx.chatstates.ChatState
import org.jxmpp.jid.impl.JidCreate

// Conversations: sending, history windows, read state, retraction and search. Plain conversations
// go to the chat and MUC handlers; protected ones to the encrypted bodies (…Body, …Task files).

private fun XmppManager.legacyLocalPart(conversation: String): String =
    if ('/' in conversation) "" else conversation.substringBefore('@')

/** Emits once at start and after every change of the message store. */
internal val XmppManager.messagesFlowImpl: Flow<Unit>
    get() = callbackFlow { observeContactMediaChangesBlock(this) }

internal fun XmppManager.observeContactMediaChangesImpl(): Flow<Unit> = messagesFlow

@OptIn(ExperimentalCoroutinesApi::class)
internal val XmppManager.openChatsFlowImpl: Flow<List<OpenChatThread>>
    get() = authenticatedUserJid.flatMapLatest { owner ->
        if (owner == null) flowOf(emptyList()) else chatMessageDao.getOpenChats(owner)
    }

/** Unread incoming messages of [owner], by conversation. */
internal fun XmppManager.unreadCountsFlowImpl(owner: String): Flow<Map<String, Int>> =
    chatMessageDao.getUnreadCounts(owner).map { rows -> rows.associate { it.contactJid to it.unreadCount } }

internal suspend fun XmppManager.sendGroupMessageImpl(groupJid: String, text: String, replyTarget: ChatMessage? = null) {
    val owner = checkNotNull(currentAccountJid()) { "not_authenticated" }
    val room = normalizeRoomJid(groupJid)
    // A protected room takes the text through its encrypted outbox, like the room's other senders.
    if (encryptedRoomRequiresProtection(owner, room)) {
        val id = encryptedRoomStore(owner).stage(room, RoomEncryptedContent(text, reply = encryptedRoomReply(owner, room, replyTarget)))
        dispatchEncryptedRoom(owner, room, messageId = id)
        return
    }
    mucHandler.sendGroupMessage(room, text, replyTarget, expectedOwner = owner)
}

internal fun XmppManager.sendChatStateImpl(jid: String, state: ChatState, isGroupChat: Boolean) =
    chatHandler.sendChatState(jid, state, isGroupChat)

internal fun XmppManager.getChatStateFlowImpl(jid: String): Flow<ChatState> = chatHandler.getChatStateFlow(jid)

internal fun XmppManager.fetchMamHistoryImpl(jid: String, isGroupChat: Boolean, beforeStanzaId: String? = null) =
    chatHandler.fetchMamHistory(jid, isGroupChat, beforeStanzaId)

/** Reads the whole archive of the conversation: the room's search archive, or the account's. */
internal fun XmppManager.requestFullMamSyncImpl(jid: String, isGroupChat: Boolean) {
    if (isGroupChat) {
        scope.launch { runCatching { chatHandler.restoreRoomSearchArchive(normalizeRoomJid(jid)) } }
    } else {
        fetchMamHistory(jid, false, null)
    }
}

/** Sends the stored outgoing message [id] again. */
internal fun XmppManager.retryOutgoingMessageImpl(id: Long) {
    val owner = currentAccountJid() ?: return
    scope.launch {
        val message = chatMessageDao.findOwnedMessage(id, owner) ?: return@launch
        if (message.isGroupChat) mucHandler.retryOutgoing(message) else chatHandler.retryOutgoing(message)
    }
}

/** Up to [limit] newest messages of the conversation, oldest first. */
internal suspend fun XmppManager.getVisibleMessagesImpl(jid: String, limit: Int): List<ChatMessage> {
    val owner = currentAccountJid() ?: return emptyList()
    return chatMessageDao.getRecentMessages(jid, limit, owner).reversed()
}

internal fun XmppManager.getRecentMessagesImpl(jid: String, isGroupChat: Boolean, limit: Int): Flow<List<ChatMessage>> {
    val owner = currentAccountJid() ?: return flowOf(emptyList())
    val conversation = normalizeConversationId(jid, isGroupChat)
    return chatMessageDao.getRecentMessagesForContactVariants(jid, conversation, legacyLocalPart(conversation), owner, limit)
}

/** The messages around [messageId]; null when the message is not stored for this account. */
internal suspend fun XmppManager.getMessageContextImpl(
    jid: String,
    isGroupChat: Boolean,
    messageId: Long,
    anchor: ChatMessage? = null,
): Flow<List<ChatMessage>>? {
    val owner = currentAccountJid() ?: return null
    val conversation = normalizeConversationId(jid, isGroupChat)
    val stored = chatMessageDao.findOwnedMessage(messageId, owner) ?: anchor?.takeIf { it.id == messageId } ?: return null
    return chatMessageDao.observeMessageContext(jid, conversation, legacyLocalPart(conversation), owner, messageId, stored.timestamp)
}

/** The messages at most [radius] rows either side of [messageId]; null when it is not stored. */
internal suspend fun XmppManager.getVisibleMessageWindowImpl(jid: String, messageId: Long, radius: Int): List<ChatMessage>? {
    val owner = checkNotNull(currentAccountJid()) { "not_authenticated" }
    val stored = chatMessageDao.findOwnedMessage(messageId, owner) ?: return null
    val conversation = normalizeConversationId(stored.contactJid, stored.isGroupChat)
    val rows = chatMessageDao.observeMessageContext(jid, conversation, legacyLocalPart(conversation), owner, messageId, stored.timestamp).first()
    val index = rows.indexOfFirst { it.id == messageId }
    check(index >= 0) { "history_window_missing" }
    return rows.subList((index - radius).coerceAtLeast(0), (index + radius + 1).coerceAtMost(rows.size))
}

/** (timestamp, id) of the newest stored message of the conversation. */
internal suspend fun XmppManager.getLatestVisibleMessageKeyImpl(jid: String): Pair<Long, Long>? {
    val owner = currentAccountJid() ?: return null
    return chatMessageDao.getRecentMessages(jid, 1, owner).firstOrNull()?.let { it.timestamp to it.id }
}

/** The conversation of the active screen from message [id] on, or its recent messages. */
internal fun XmppManager.requestMoreMessagesImpl(id: Long?): Flow<List<ChatMessage>> {
    val jid = activeConversationJid ?: return emptyFlow()
    return getRecentMessages(jid, activeConversationIsGroup, if (id == null) DEFAULT_LIMIT else Int.MAX_VALUE)
}

private const val DEFAULT_LIMIT = XmppManager.DEFAULT_MESSAGE_LIMIT

/** Asks the room to remove a message of any occupant (XEP-0425). */
internal suspend fun XmppManager.moderateMessageImpl(roomJid: String, stanzaId: String): Boolean {
    val active = connection?.takeIf { it.isAuthenticated } ?: return false
    val request = MessageModerationIq(stanzaId).apply {
        type = IQ.Type.set
        to = JidCreate.from(normalizeRoomJid(roomJid))
    }
    return runCatching {
        runInterruptible { active.createStanzaCollectorAndSend(request).nextResultOrThrow<IQ>() }
    }.onFailure { if (it is kotlin.coroutines.cancellation.CancellationException) throw it }.isSuccess
}

/** Deletes the conversations of the signed-in account here; false when nobody is signed in. */
internal suspend fun XmppManager.clearAllChatsImpl(): Boolean {
    val owner = currentAccountJid() ?: return false
    clearOwnerChats(owner)
    return true
}

internal suspend fun XmppManager.clearLocalRoomConversationImpl(roomJid: String) {
    val owner = currentAccountJid() ?: return
    chatMessageDao.deleteMessagesForContact(normalizeRoomJid(roomJid), owner)
}

/** Purges the conversation with [contactJid] on the server (for both sides) and here. */
internal suspend fun XmppManager.purgePrivateConversationImpl(contactJid: String) {
    val owner = checkNotNull(currentAccountJid()) { "not_authenticated" }
    val mark = purgeHandler.purge(normalizeUserJid(contactJid), ConversationPurgeIq.DIRECT)
    applyConversationPurgeMark(mark, owner)
    chatMessageDao.deleteMessagesForContact(normalizeUserJid(contactJid), owner)
}

/** The stored message a search result stands for, read again; null when it is gone. */
internal suspend fun XmppManager.resolveSearchResultImpl(message: ChatMessage): ChatMessage? {
    val owner = currentAccountJid() ?: return null
    return chatMessageDao.resolveSearchResult(message, owner)
}

/** The stored message of a conversation search hit, while it still belongs to the conversation. */
internal suspend fun XmppManager.resolveConversationSearchHitImpl(owner: String, hit: ConversationSearchHit, jid: String, isGroupChat: Boolean): ChatMessage? {
    if (owner != currentAccountJid()) return null
    val conversation = normalizeConversationId(jid, isGroupChat)
    return chatMessageDao.findOwnedMessage(hit.id, owner)
        ?.takeIf { it.isGroupChat == isGroupChat && (it.contactJid == conversation || it.contactJid == jid || it.contactJid == legacyLocalPart(conversation)) }
}

/** Reads the room's archive before a search in it; the number of rooms that could not be read. */
internal suspend fun XmppManager.prepareArchiveSearchImpl(jid: String, isGroupChat: Boolean): Int {
    if (!isGroupChat) return 0
    val room = normalizeRoomJid(jid)
    if (room !in joinedRoomsJids.value) return 1
    chatHandler.restoreRoomSearchArchive(room)
    return 0
}

/** A page of the account-wide message search, newest first. */
internal suspend fun XmppManager.searchAccountMessagesImpl(query: String, before: ChatMessage?, after: ChatMessage?): XmppManager.MessageSearchPage {
    val owner = checkNotNull(currentAccountJid()) { "not_authenticated" }
    val term = query.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
    val rows = if (after != null) {
        // Newer matches, one step at a time from [after], newest first in the end.
        val newer = mutableListOf<ChatMessage>()
        var cursor: ChatMessage = after
        while (newer.size <= SEARCH_PAGE) {
            cursor = chatMessageDao.searchArchivePrevious(term, owner, "", cursor.timestamp, cursor.id, groupMode = -1) ?: break
            newer += cursor
        }
        newer.reversed()
    } else {
        chatMessageDao.searchArchivePage(term, owner, "", before?.timestamp ?: Long.MAX_VALUE, before?.id ?: Long.MAX_VALUE, SEARCH_PAGE + 1, groupMode = -1)
    }
    return XmppManager.MessageSearchPage(
        messages = if (after != null) rows.takeLast(SEARCH_PAGE) else rows.take(SEARCH_PAGE),
        hasOlder = after != null || rows.size > SEARCH_PAGE,
        hasNewer = if (after != null) rows.size > SEARCH_PAGE else before != null,
        roomsUnavailable = 0,
    )
}

private const val SEARCH_PAGE = 50

/** A page of shared media of the conversation with [jid], for the gallery. */
internal suspend fun XmppManager.getContactMediaCandidatesPageImpl(
    jid: String,
    beforeTimestamp: Long = Long.MAX_VALUE,
    beforeId: Long = Long.MAX_VALUE,
    limit: Int,
    query: String = "",
    newer: Boolean = false,
    inclusive: Boolean = false,
    forceAccountBare: String? = null,
    mediaKind: String = "ALL",
): List<ChatMessage> {
    val owner = forceAccountBare ?: currentGalleryOwner() ?: return emptyList()
    val normalized = normalizeUserJid(jid)
    val encoded = java.net.URLEncoder.encode(query, "UTF-8").takeIf { it != query }.orEmpty()
    return if (newer) {
        chatMessageDao.getNewerContactMediaCandidatesPage(jid, normalized, owner, beforeTimestamp, beforeId, limit, query, encoded, legacy = legacyLocalPart(normalized), mediaKind = mediaKind)
    } else {
        chatMessageDao.getContactMediaCandidatesPage(jid, normalized, owner, beforeTimestamp, beforeId, limit, query, encoded, inclusive, legacyLocalPart(normalized), mediaKind)
    }
}

internal suspend fun XmppManager.getGalleryMessagesByIdsImpl(jid: String, ids: List<Long>, owner: String): List<ChatMessage> {
    val normalized = normalizeUserJid(jid)
    return chatMessageDao.getGalleryMessagesByIds(owner, jid, normalized, legacyLocalPart(normalized), ids)
}

/** The shared media of the conversation with [jid], newest first. */
internal suspend fun XmppManager.loadContactMediaImpl(jid: String, owner: String?): List<ChatMessage> =
    getContactMediaCandidatesPage(jid, limit = 500, forceAccountBare = owner ?: return emptyList())

/** [owner]'s newest [limit] call records: call-event rows whose rawXml keeps `call-record:` (StoreCallHistoryTask). */
fun XmppManager.callRecords(owner: String, limit: Int): Flow<List<ChatMessage>> = chatMessageDao.getCallRecords(owner, limit)

private const val FORWARD_TARGETS_PAGE = 30

/** One page of the places [ownerJid] can forward to (contacts, joined rooms, recent chats) matching [query]. */
suspend fun XmppManager.forwardingTargets(query: String, offset: Int, ownerJid: String): ForwardTargetPage {
    val term = query.trim().replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_")
    val rows = chatMessageDao.forwardingTargets(ownerJid, "%$term%", FORWARD_TARGETS_PAGE + 1, offset)
    val page = rows.take(FORWARD_TARGETS_PAGE)
    return ForwardTargetPage(page, offset + page.size, rows.size > FORWARD_TARGETS_PAGE)
}

/**
 * Forwards [ownerJid]'s message [messageId] to [target] under the stable id [operationId] (a retried
 * forward reuses it): protected conversations get it encrypted, others with the forward marker.
 */
suspend fun XmppManager.forwardMessage(messageId: Long, target: ForwardTarget, ownerJid: String, operationId: String) {
    check(currentAccountJid() == ownerJid)
    val message = requireNotNull(chatMessageDao.findOwnedMessage(messageId, ownerJid))
    val body = MessageForwarding.body(message)
    if (target.isGroupChat && encryptedRoomRequiresProtection(ownerJid, target.jid)) {
        val id = encryptedRoomStore(ownerJid).stage(target.jid, RoomEncryptedContent(body), operationId)
        dispatchEncryptedRoom(ownerJid, target.jid, messageId = id)
        return
    }
    if (!target.isGroupChat && !target.isRoomPrivate) {
        encryptedChat.enqueueIfProtected(ownerJid, target.jid, body, null, forwarded = true, stanzaId = operationId)?.let {
            dispatchEncrypted(ownerJid, it)
            return
        }
    }
    val media = MessageForwarding.attachments(message).map { it.url }
    val attribution = ForwardAttribution.from(message, if (message.isSentByMe) ownerJid else message.participantJid ?: message.contactJid)
    if (target.isGroupChat) {
        mucHandler.sendGroupMessage(target.jid, body, stableId = operationId, expectedOwner = ownerJid, forwarded = true, forwardedMedia = media, forwardAttribution = attribution)
    } else {
        chatHandler.sendMessage(
            target.jid, body, stableId = operationId, expectedOwnerJid = ownerJid, forwarded = true, forwardedMedia = media,
            forwardAttribution = attribution, forwardedTargetIdentity = target.occupantIdentity,
        )
    }
}
