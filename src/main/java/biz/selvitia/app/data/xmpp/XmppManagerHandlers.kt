package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.handlers.XmppAnnouncementHandler
import biz.selvitia.app.data.xmpp.handlers.XmppChatHandler
import biz.selvitia.app.data.xmpp.handlers.XmppConversationPurgeHandler
import biz.selvitia.app.data.xmpp.handlers.XmppDiscoveryHandler
import biz.selvitia.app.data.xmpp.handlers.XmppFlashHandler
import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler
import biz.selvitia.app.data.xmpp.handlers.XmppMentionHandler
import biz.selvitia.app.data.xmpp.handlers.XmppMucHandler
import biz.selvitia.app.data.xmpp.handlers.XmppPrivacyService
import biz.selvitia.app.data.xmpp.handlers.XmppRosterHandler
import biz.selvitia.app.core.util.xmpp.ConversationPurgeMark
import biz.selvitia.app.core.util.xmpp.XmppAvatarJidResolver
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.roster.model.Contact
import biz.selvitia.app.service.notification.InAppNotices
import biz.selvitia.app.service.notification.MessageNotification
import biz.selvitia.app.service.notification.NotificationHelper
import biz.selvitia.app.util.RoomNicknameSelection
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.jxmpp.jid.impl.JidCreate

/**
 * The handlers an XmppManager owns. Built once per manager by [attachHandlers]; every change of
 * the live transport reaches all of them, and each authenticated session starts its work here.
 */
internal class XmppSessionHandlers(private val manager: XmppManager) : XmppManager.SessionParts {
    private val context = manager.context
    private val scope = manager.scope
    private val database = manager.database

    val mention = XmppMentionHandler(context, scope, database.mentionDao(), manager.authenticatedUserJid)
    val announcement = XmppAnnouncementHandler(context, scope) { manager._currentSettings.value }
    val discovery get() = manager.discoveryHandler
    val purge = XmppConversationPurgeHandler(context, scope, { manager.currentAccountJid() }, ConversationPurgeMarkFunction(manager))
    val privacy get() = manager.privacyService

    val roster = XmppRosterHandler(
        context,
        scope,
        database.contactDao(),
        { manager.currentAccountJid() },
        NormalizeUserJidRef(manager),
        { contact -> manager.onFavoriteContactOnline(contact) },
        { jid -> manager.onSubscriptionRequest(jid) },
        { target -> privacy.fetch(target) },
        PrivacyErrorRef(manager),
    )

    val muc = XmppMucHandler(
        context,
        scope,
        database.chatMessageDao(),
        database.joinedRoomDao(),
        database.savedRoomDao(),
        database.roomInvitationDao(),
        { manager.currentAccountJid() },
        manager::normalizeRoomJid,
        NormalizeUserJidRef(manager),
        { nickname ->
            RoomNicknameSelection.choose(null, nickname, manager._currentSettings.value.defaultMucNickname, null, manager.currentAccountJid().orEmpty())
        },
        { manager._currentSettings.value },
        MessagesMutedRef(manager),
        manager::maybeNotify,
        manager::reportError,
        { jid -> roster.getContact(jid) },
        { nickname -> roster.resolveContactJidByNickname(nickname) },
        mention,
        { room -> manager.joinRoomWithPreferences(room) },
        manager::canSendActionCard,
        database.encryptedRoomOutboxDao(),
        null,
    )

    val chat = XmppChatHandler(
        context,
        scope,
        database.chatMessageDao(),
        { manager.currentAccountJid() },
        { jid -> jid?.let(manager::normalizeUserJid) },
        MessagesMutedRef(manager),
        manager::maybeNotify,
        muc.joinedRooms,
        mention,
        PrivacyErrorRef(manager),
        { jid, timestamp -> manager.isPurgedConversationMessage(jid, timestamp) },
        RoomRestrictionRef(manager),
        manager::canSendActionCard,
    )

    val media: XmppMediaHandler = XmppMediaHandler(
        context,
        scope,
        manager::normalizeRoomJid,
        NormalizeUserJidRef(manager),
        { room, body, id, album, _, replyTo -> muc.sendGroupMessage(room, body, replyTo, id, album) },
        { to, body, id, album, _, replyTo -> chat.sendMessage(to, body, replyTo, id, album) },
        { manager.currentAccountJid() },
        { recipient, body, isGroupChat, url, rawXml, stanzaId ->
            manager.persistOutgoingMediaMessage(recipient, body, isGroupChat, url, rawXml, stanzaId)
        },
    )

    val flash = XmppFlashHandler(
        context,
        scope,
        database.contactDao(),
        database.flashPostDao(),
        { manager.currentAccountJid() },
        { jid -> manager.normalizeUserJid(jid) },
        { file -> checkNotNull(media.uploadFile(file)) },
    )

    val notifications = NotificationHelper(context)
    /** Confirmed purge cutoffs, by "owner|peer". */
    val purgeCutoffs = ConcurrentHashMap<String, Long>()

    private val all get() = listOf(mention, announcement, purge, roster, muc, chat, media, flash)

    override fun onTransportChanged(active: AbstractXMPPConnection?) {
        all.forEach { it.onConnectionChanged(active) }
    }

    override fun onAuthenticated(transport: AbstractXMPPConnection, resumed: Boolean, jid: String, pass: String) {
        val owner = manager.currentAccountJid() ?: return
        chat.setupCarbons()
        chat.setupChatManager(transport)
        chat.setupReceipts(transport)
        roster.setupPresenceListener()
        // Before the session's work suspends: the presence just sent lets the server push
        // announcements now, and a message with no listener yet is lost.
        announcement.setupAnnouncementListener()
        muc.setupMucManager()
        muc.setupTypingTracker()
        flash.startExpiryMaintenance()
        manager.roomFlashUploads.resume()
        scope.launch { AuthenticatedRecoveryTask(manager, transport, resumed, jid, pass)() }
        scope.launch { AdminStatusRefreshTask(manager)() }
        scope.launch { StartConnectionRepairTask(manager, owner).run() }
        scope.launch { AuthenticatedBindTask(transport, manager)() }
        scope.launch { CrashReportDeliveryTask(manager)() }
        // The encrypted session is prepared for this transport; encrypted flushes wait for it.
        manager.refreshEncryptedSession(owner)
    }
}

/** Builds the manager's handlers and joins them to its transport and session changes. */
fun XmppManager.attachHandlers() {
    if (sessionParts == null) sessionParts = XmppSessionHandlers(this)
}

private val XmppManager.handlers: XmppSessionHandlers
    get() = sessionParts as? XmppSessionHandlers ?: XmppSessionHandlers(this).also { sessionParts = it }

internal val XmppManager.chatHandler: XmppChatHandler get() = handlers.chat
internal val XmppManager.mucHandler: XmppMucHandler get() = handlers.muc
internal val XmppManager.rosterHandler: XmppRosterHandler get() = handlers.roster
internal val XmppManager.flashHandler: XmppFlashHandler get() = handlers.flash
internal val XmppManager.mediaHandler: XmppMediaHandler get() = handlers.media
internal val XmppManager.mentionHandler: XmppMentionHandler get() = handlers.mention
internal val XmppManager.announcementHandler: XmppAnnouncementHandler get() = handlers.announcement
internal val XmppManager.purgeHandler: XmppConversationPurgeHandler get() = handlers.purge

/** Whether an action card may go from [owner] to [peer]: the server must offer selvitia:actions:1. */
internal suspend fun XmppManager.canSendActionCard(owner: String, peer: String): Boolean {
    val active = connection?.takeIf { it.isAuthenticated } ?: return false
    if (owner != currentAccountJid() || peer.isBlank()) return false
    return runCatching {
        ServiceDiscoveryManager.getInstanceFor(active).serverSupportsFeature("selvitia:actions:1")
    }.getOrDefault(false)
}

/** Stores a one-to-one media message the media handler has just sent. */
internal suspend fun XmppManager.persistOutgoingMediaMessage(
    recipient: String,
    body: String,
    isGroupChat: Boolean,
    url: String,
    rawXml: String?,
    stanzaId: String,
) {
    val owner = currentAccountJid() ?: return
    chatMessageDao.insertMessage(
        ChatMessage(
            ownerJid = owner,
            contactJid = normalizeConversationId(recipient, isGroupChat),
            body = body,
            timestamp = System.currentTimeMillis(),
            isSentByMe = true,
            status = MessageStatus.SENT,
            stanzaId = stanzaId,
            isGroupChat = isGroupChat,
            rawXml = rawXml,
            mediaUrlsSerialized = url,
        )
    )
}

/** Shows a message notification: in-app while a screen is visible, else in the tray. */
internal fun XmppManager.maybeNotify(notification: MessageNotification) {
    if (notification.ownerJid != currentAccountJid()) return
    val conversation = notification.conversationJid
    if (!notification.force) {
        if (getConversationControl(conversation, notification.isGroupChat).muteNotifications) return
        // The conversation on screen shows the message itself.
        if (encryptedForeground.value && activeConversationJid == conversation &&
            activeConversationIsGroup == notification.isGroupChat
        ) return
    }
    val settings = _currentSettings.value
    if (!settings.notificationsEnabled) return
    if (encryptedForeground.value) {
        InAppNotices.offer(context, conversation.substringBefore('@'), notification.body, notification.destination())
        return
    }
    handlers.notifications.showMessageNotification(
        conversation,
        notification.body,
        notification.isGroupChat,
        notification.ownerJid,
        settings.notificationSoundEnabled,
        settings.notificationVibrationEnabled,
        notification.messageId,
    )
}

internal fun XmppManager.onFavoriteContactOnline(contact: Contact) {
    if (!_currentSettings.value.notificationsEnabled) return
    handlers.notifications.showFavoriteContactOnlineNotification(contact.jidString, contact.nickname ?: contact.name ?: contact.jidString.substringBefore('@'))
}

internal fun XmppManager.onSubscriptionRequest(jid: String) {
    if (!_currentSettings.value.notificationsEnabled) return
    handlers.notifications.showContactRequestNotification(jid)
}

/** Whether a message of [jid] at [timestamp] lies before a purge the account confirmed. */
internal fun XmppManager.isPurgedConversationMessage(jid: String?, timestamp: Long): Boolean {
    if (jid == null) return false
    val cutoff = handlers.purgeCutoffs["${currentOwnerJid()}|${normalizeUserJid(jid)}"] ?: return false
    return timestamp <= cutoff
}

/** Keeps a confirmed purge and deletes the purged messages of [owner]. */
internal suspend fun XmppManager.applyConversationPurgeMark(mark: ConversationPurgeMark?, owner: String?) {
    if (mark == null || owner == null || owner != currentOwnerJid()) return
    val peer = normalizeUserJid(mark.peer)
    handlers.purgeCutoffs.merge("$owner|$peer", mark.cutoffMillis, ::maxOf)
    chatMessageDao.deletePurgedConversation(mark.peer, peer, mark.cutoffMillis, owner)
}

/** Reads the account's purge marks from the server and applies them. */
internal suspend fun XmppManager.syncConversationPurgeMarks(owner: String) {
    purgeHandler.state().forEach { applyConversationPurgeMark(it, owner) }
}

/** Rejoins [room] with the nickname and password kept for it; null when it could not be joined. */
internal suspend fun XmppManager.joinRoomWithPreferences(room: String): String? =
    runCatching { joinRoomWithPreference(room, null, null) }
        .onFailure { if (it is CancellationException) throw it }
        .getOrNull()
        ?.takeIf { it.isNotEmpty() }

/** The vCard of a bare JID, or null when it cannot be had. */
internal suspend fun XmppManager.getVCard(jid: String): VCard? = rosterHandler.getVCard(jid)

/** The vCard of a full JID (a room occupant), asked of that JID itself. */
internal suspend fun XmppManager.getVCardFromAnyJid(jid: String): VCard? {
    val active = connection?.takeIf { it.isAuthenticated } ?: return null
    val request = VCard().apply {
        type = IQ.Type.get
        to = JidCreate.from(jid)
    }
    return runCatching {
        runInterruptible { active.createStanzaCollectorAndSend(request).nextResultOrThrow<VCard>() }
    }.onFailure { if (it is CancellationException) throw it }.getOrNull()
}

/** The avatar of [jid], from the cache or its vCard; null when it has none. */
internal suspend fun XmppManager.getAvatarBytes(jid: String): ByteArray? = AvatarBytesLookup(jid, this)()

/** Drops the cached avatar of [jid], so the next lookup asks again. */
internal fun XmppManager.invalidateAvatar(jid: String) {
    XmppAvatarJidResolver.avatarLookupJid(jid)?.let { avatarCache.remove(it) }
}

/** Rejoins the account's rooms on a new session, four at a time. */
internal suspend fun XmppManager.rejoinRooms() {
    val transport = connection?.takeIf { it.isAuthenticated } ?: return
    val owner = currentAccountJid() ?: return
    val wanted = database.joinedRoomDao().getAllJoinedRooms(owner).map { it.roomJid }.toMutableSet()
    if (sessionRoomOwner == owner) wanted += sessionRoomJids
    coroutineScope { rejoinWanted(wanted, Semaphore(4), this@rejoinRooms, transport, owner) }
}

/** Restores the account-wide archive of the live session in the background (AccountHistoryRestoreJob). */
internal fun XmppManager.refreshAccountHistory(): Job? {
    val active = connection?.takeIf { it.isAuthenticated } ?: return null
    val owner = currentAccountJid() ?: return null
    archiveRestoreJob?.cancel()
    val job = scope.launch { AccountHistoryRestoreJob(this@refreshAccountHistory, owner, active).restoreAccountHistory() }
    archiveRestoreJob = job
    return job
}
