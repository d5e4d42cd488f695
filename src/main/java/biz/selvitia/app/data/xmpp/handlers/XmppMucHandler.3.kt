package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.OOBData
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.forwarding.MessageForwarding
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.RoomDirectory
import biz.selvitia.app.features.chat.model.RoomVisitEvent
import biz.selvitia.app.features.messageactions.MessageActionDraftWire
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.EntityFullJid
import org.jxmpp.jid.impl.JidCreate

/**
 * Handler for MUC (Multi-User Chat / Group Chat) XMPP operations
 * Implements XEP-0045: Multi-User Chat
 */
class XmppMucHandler(
    internal val chatMessageDao: ChatMessageDao,
    internal val getAuthenticatedUserJid: () -> String?,
    internal val reportError: (String, Throwable) -> Unit,
    private val canSendActionCard: suspend (ownerJid: String, contactJid: String) -> Boolean,
    private val outgoingTransport: OutgoingTransportDelivery
) : XmppBaseHandler() {

    // ===== State =====

    // Joined MUC rooms (roomBareJid -> MultiUserChat)
    val joinedRooms = ConcurrentHashMap<EntityBareJid, MultiUserChat>()

    // Cached MUC room subject/description (roomBareJid -> rawHtml)
    private val roomSubjectHtml = ConcurrentHashMap<String, String>()

    // Track rooms where we've attached our MultiUserChat listeners
    private val mucListenersInstalled = mutableSetOf<MultiUserChat>()

    // Typing indicators (roomBareJid -> (participantBareJid -> lastSeenMs))
    private val roomTyping = MutableStateFlow<Map<String, Map<String, Long>>>(emptyMap())

    // Bare JIDs of the joined rooms
    private val _joinedRoomsJids = MutableStateFlow<List<String>>(emptyList())

    // Occupant flows (roomBareJid -> StateFlow<occupantFullJid>)
    val occupantFlows = ConcurrentHashMap<String, MutableStateFlow<List<EntityFullJid>>>()

    // Room directory flows (roomBareJid -> StateFlow<RoomDirectory>)
    private val roomDirectoryFlows = ConcurrentHashMap<String, MutableStateFlow<RoomDirectory>>()
    private val roomDirectoryJobs = ConcurrentHashMap<String, Job>()
    private val liveOccupantVersions = ConcurrentHashMap<String, Long>()
    private val roomDirectoryRefreshPending = mutableSetOf<String>()

    // Track delayed occupant refresh jobs so they can be cancelled when flows are no longer needed
    val delayedOccupantRefreshJobs = ConcurrentHashMap<String, Job>()
    // Last occupant refresh time per room (roomBareJid -> timestampMs)
    private val lastOccupantRefreshTime = ConcurrentHashMap<String, Long>()
    val participantBareJidCache = ConcurrentHashMap<String, String>()
    private val roomOwnerFeatureRetryAfter = ConcurrentHashMap<String, Long>()

    // Room visit log flows (roomBareJid -> StateFlow<List<RoomVisitEvent>>)
    val visitLogFlows = ConcurrentHashMap<String, MutableStateFlow<List<RoomVisitEvent>>>()

    // Deduplication: tracks recently emitted join/leave events (event_key -> timestampMs)
    private val recentJoinLeaveEvents = ConcurrentHashMap<String, Long>()

    // Occupant presence snapshots, cleared together with the rest of the runtime room state.
    val occupantPresenceSnapshots =
        ConcurrentHashMap<String, ConcurrentHashMap<String, OccupantPresenceSnapshot>>()

    /**
     * Resets the in-memory room state.
     */
    private fun clearRuntimeRooms() {
        // Cancel directory jobs before dropping them so none keeps running against cleared state.
        roomDirectoryJobs.values.forEach { it.cancel() }
        roomDirectoryJobs.clear()
        joinedRooms.clear()
        _joinedRoomsJids.value = emptyList()
        occupantFlows.clear()
        // Directory flows are reset rather than removed, so existing collectors keep their flow
        // and see an empty directory.
        roomDirectoryFlows.values.forEach { flow ->
            flow.value = RoomDirectory()
        }
        roomOwnerFeatureRetryAfter.clear()
        visitLogFlows.clear()
        occupantPresenceSnapshots.clear()
        roomDirectoryRefreshPending.clear()
        liveOccupantVersions.clear()

        // Cancel any pending occupant-refresh jobs — their target flows have been cleared.
        delayedOccupantRefreshJobs.values.forEach { it.cancel() }
        delayedOccupantRefreshJobs.clear()
        participantBareJidCache.clear()
        roomSubjectHtml.clear()
        recentJoinLeaveEvents.clear()
        lastOccupantRefreshTime.clear()
        roomTyping.value = emptyMap()
        mucListenersInstalled.clear()
    }

    /**
     * Send a group chat message in a MUC room
     * XEP-0045 Section 7.5
     */
    private suspend fun deliverPendingGroup(pending: ChatMessage, replyStanzaId: String?) {
        if (pending.isEncrypted) return
        val roomJid = JidCreate.entityBareFrom(pending.contactJid)
        // Messages for rooms not yet joined are left untouched, keeping their stored state.
        if (roomJid !in joinedRooms) return
        val connection = getConnection() ?: return
        // Send only as the signed-in account: the owner must match both the stored authenticated
        // JID and the connection's bare user JID.
        if (!connection.isAuthenticated || pending.ownerJid != getAuthenticatedUserJid() ||
            connection.user?.asBareJid()?.toString() != pending.ownerJid) return
        // The stanza id is required because it becomes the origin-id and is the key for every
        // status update below.
        val stanzaId = pending.stanzaId ?: return
        if (MessageActionDraftWire.hasActions(pending.rawXml) &&
            !canSendActionCard(pending.ownerJid, pending.contactJid)
        ) {
            // Mark the message FAILED only if the same connection and account are still active, so
            // a stale attempt never writes state under a different login.
            if (getConnection() === connection &&
                pending.ownerJid == getAuthenticatedUserJid()
            ) {
                chatMessageDao.setOutgoingAttemptState(
                    pending.ownerJid,
                    pending.contactJid,
                    stanzaId,
                    MessageStatus.FAILED
                )
            }
            return
        }
        // canSendActionCard suspends, so the connection or signed-in account may have changed
        // meanwhile; re-check both before building the stanza.
        if (getConnection() !== connection ||
            pending.ownerJid != getAuthenticatedUserJid()
        ) return
        val error = runCatching {
            val stanzaBuilder = connection.stanzaFactory
                .buildMessageStanza()
                .to(roomJid)
                .ofType(Message.Type.groupchat)
                .setBody(pending.body)
            stanzaBuilder.addExtension(OriginIdExtension(stanzaId))
            val actionExtension =
                MessageActionDraftWire.persisted(pending)
            // Throws if the draft carries actions but no action extension could be built;
            // runCatching turns that into a recorded failure instead of sending a card without its
            // actions.
            check(!MessageActionDraftWire.hasActions(pending.rawXml) ||
                actionExtension != null)
            actionExtension?.let(stanzaBuilder::addExtension)
            // Preserve forward metadata for MUC rooms
            if (MessageForwarding.isForwarded(pending.rawXml)) {
                val forwardAttribution =
                    ForwardAttribution.parse(pending.rawXml)
                val forwardExt =
                    forwardAttribution?.extension()
                        ?: StandardExtensionElement.builder("forwarded-message", "urn:selvitia:forward:1").build()
                stanzaBuilder.addExtension(forwardExt)

                if (MessageMediaExtractor.isStickerMessage(pending.rawXml)) {
                    stanzaBuilder.addExtension(StickerExtension(null))
                }
                val forwardedMedia =
                    MessageMediaExtractor.extractMedia("", pending.rawXml, maxItems = 15)
                for (media in forwardedMedia) {
                    stanzaBuilder.addExtension(OOBData(media.url, null))
                }
            }
            // Preserve album metadata for MUC rooms; the body is also sent as an OOB URL.
            val forwardedAlbum =
                MessageMediaExtractor.extractAlbumInfo(pending.rawXml)
            if (forwardedAlbum != null) {
                stanzaBuilder.addExtension(
                    MediaAlbumExtension(
                        forwardedAlbum.id, forwardedAlbum.index,
                        forwardedAlbum.count
                    )
                )
                stanzaBuilder.addExtension(OOBData(pending.body, null))
            }
            // Prefer the reply stored in the raw XML, else fall back to the given reply stanza id
            val replyExtension =
                MessageReplyExtension.parse(pending.rawXml)
                    ?: replyStanzaId?.takeIf { it.isNotBlank() }
                        ?.let { MessageReplyExtension(it, pending.participantJid) }
            if (replyExtension != null) {
                stanzaBuilder.addExtension(replyExtension)
            }
            // Create message stanza
            val message = stanzaBuilder.build()
            // The built stanza gets the stored row's stanza id, so the sent stanza and the stored
            // row share one id.
            message.stanzaId = stanzaId
            // Image URLs are read from the serialized stanza, so OOB URLs added above are included
            // alongside those in the body.
            val forwardImageUrls =
                MessageMediaExtractor.extractImageUrls(
                    pending.body,
                    message.toXML(XmlEnvironment.EMPTY).toString()
                )
            val imageUrlsJson =
                MessageMediaExtractor.serialize(
                    forwardImageUrls
                )

            outgoingTransport.send(connection, pending, message, imageUrlsJson)
        }.exceptionOrNull() ?: return
        // runCatching also catches coroutine cancellation, so it is rethrown here; otherwise a
        // cancelled send would be stored as a failed attempt.
        if (error is CancellationException) throw error
        // The stored failure status is derived from the thrown error, so different errors can map
        // to different states.
        chatMessageDao.setOutgoingAttemptState(
            pending.ownerJid,
            pending.contactJid,
            stanzaId,
            OutgoingTransportDelivery.failureStatus(error)
        )
        reportError("sendGroupMessage:" + pending.contactJid, error)
    }
}
