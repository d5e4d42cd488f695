/*
 * Converts one conversation's message-archive (MAM) results into local chat rows.
 * ingestArchiveItems walks each forwarded stanza and sorts it into a kind: encrypted, flash, read
 * marker, edit event or plain message. For each kind it works out direction, conversation key,
 * timestamp and a stable id, then makes the matching ChatMessageDao call. The caller passes in the
 * account and connection, and every item is checked against the live values again, so items after
 * an account or connection switch are dropped. joinedRooms supplies our own room nickname for echo
 * detection, and onArchivedFlash takes flash stanzas instead of the database.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import biz.selvitia.app.R
import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.MessageReplicaEvents
import biz.selvitia.app.data.xmpp.sync.MessageReplicaIdentity
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import biz.selvitia.app.features.security.rooms.EncryptedRoomInboxMessage
import biz.selvitia.app.features.security.wire.EncryptedRoomMessageExtension
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.mam.element.MamElements
import org.jivesoftware.smackx.muc.MultiUserChat
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jxmpp.jid.EntityBareJid
import org.jxmpp.jid.impl.JidCreate

/**
 * The constructor lambdas are called on every use, so they always report the current account,
 * connection and purge state rather than values captured at construction.
 */
class XmppChatHandler(
    context: Context,
    getConnection: () -> AbstractXMPPConnection?,
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val mentionHandler: XmppMentionHandler,
    private val isPurgedConversationMessage: (String, Long) -> Boolean,
) : XmppBaseHandler(context, getConnection) {

    /**
     * Read when a room item carries no occupant jid, to compare the sender's resource with our
     * nickname in that room.
     */
    private val joinedRooms = mutableMapOf<EntityBareJid, MultiUserChat>()
    /**
     * Defaults to a no-op, so archived flash stanzas are skipped unless a handler is assigned.
     */
    private var onArchivedFlash: suspend (Message, String, AbstractXMPPConnection) -> Unit = { _, _, _ -> }

    /**
     * For group chats jid is the room's bare jid; for direct chats the conversation key is rebuilt
     * from the stanza. Outgoing rows are always stored as SENT; incomingStatus applies only to
     * incoming ones.
     */
    private suspend fun ingestArchiveItems(
        messages: List<MamElements.MamResultExtension>,
        ownerJid: String,
        activeConnection: AbstractXMPPConnection,
        jid: String,
        isGroupChat: Boolean,
        incomingStatus: MessageStatus,
    ) {
        for (item in messages) {
            val forwarded = item.forwarded
            // A forwarded stanza that is not a Message becomes null through the nullable cast and
            // is skipped, as are platform announcements.
            val stanza = forwarded.forwardedStanza as Message?
            if (stanza == null || isStructuredPlatformAnnouncement(stanza)) continue
            // The room-encryption marker is only honoured in group chats.
            val isRoomEncrypted = isGroupChat && stanza.hasExtension("room-encrypted", "selvitia:room-encrypted:1")
            val isEncrypted = EncryptedInboxMessage.isEncrypted(stanza) || isRoomEncrypted
            // Encrypted items keep an empty body, raw XML and media list, so nothing from the
            // ciphertext reaches text parsing.
            val body = if (isEncrypted) "" else MessageTextContent.body(stanza)
            val rawXml = if (isEncrypted) "" else stanza.toXML().toString()
            val media = if (isEncrypted) emptyList() else MessageMediaExtractor.extractMedia(body, rawXml)

            // Skip items once the account or the connection has changed since the query started.
            if (getAuthenticatedUserJid() != ownerJid || getConnection() !== activeConnection) continue

            if (!isEncrypted && stanza.getExtensionElement("flash", "urn:selvitia:flash:1") != null) {
                onArchivedFlash(stanza, ownerJid, activeConnection)
                continue
            }
            // Room results whose sender is not this room are ignored.
            if (isGroupChat && stanza.from?.asBareJid()?.toString() != jid) continue

            val occupantJid = if (isGroupChat) MUCUser.from(stanza)?.item?.jid?.asBareJid()?.toString() else null
            // Prefers the occupant's real bare jid; without it the full room jid (room/nick)
            // stands in.
            val senderJid = if (isGroupChat) occupantJid ?: stanza.from?.toString() else null
            val nickname = if (isGroupChat) stanza.from?.resourceOrEmpty?.toString() else null
            // Example: in a direct chat, from "alice@host/phone" with owner "Alice@host" counts as
            // outgoing because of the case-insensitive compare; in a room without an occupant jid,
            // only a matching nickname marks it ours.
            val outgoing = if (isGroupChat) {
                if (occupantJid != null) {
                    occupantJid == ownerJid
                } else {
                    stanza.from?.resourceOrEmpty == joinedRooms[JidCreate.entityBareFrom(jid)]?.nickname
                }
            } else {
                stanza.from?.asBareJid()?.toString()?.equals(ownerJid, ignoreCase = true) == true
            }

            val conversationJid = if (isGroupChat) {
                jid
            } else {
                // Peer and self swap with direction; items are dropped if self is not the owner,
                // the peer is missing, or the stanza is typed groupchat.
                val peer = if (outgoing) stanza.to else stanza.from
                val self = if (outgoing) stanza.from else stanza.to
                val selfBare = self?.asBareJid()?.toString()
                if (selfBare == null || !selfBare.equals(ownerJid, ignoreCase = true) || peer == null ||
                    stanza.type == Message.Type.groupchat
                ) continue
                // The key uses the owner's local part, e.g. "bob" for owner "bob@host".
                ConversationNotificationIdentity.key(peer.toString(), false, ownerJid.substringBefore('@'))
            }

            // Falls back to the current time when the archive gives no delay stamp; purge checks
            // apply only to direct chats.
            val timestamp = forwarded.delayInformation?.stamp?.time ?: System.currentTimeMillis()
            if (!isGroupChat && isPurgedConversationMessage(conversationJid, timestamp)) continue

            // Stable id order: replica identity, then stanza id (rooms only), then the archive
            // item id.
            val stableId = if (isGroupChat) {
                MessageReplicaIdentity.stableFor(stanza, jid) ?: stanza.stanzaId ?: item.id
            } else {
                MessageReplicaIdentity.direct(stanza, ownerJid) ?: item.id
            }

            if (isEncrypted) {
                if (isRoomEncrypted) {
                    // A room-encrypted item without usable metadata throws, which ends the whole
                    // ingest rather than skipping the item.
                    val metadata = (stanza.getExtensionElement("room-encrypted", "selvitia:room-encrypted:1")
                        as? EncryptedRoomMessageExtension)?.metadata
                        ?: error("encrypted_room_metadata_invalid")
                    // The sent flag here comes from the encrypted metadata's sender, not from the
                    // outgoing value computed above.
                    chatMessageDao.insertEncryptedMessage(
                        EncryptedRoomInboxMessage.capture(
                            stanza,
                            ownerJid,
                            conversationJid,
                            timestamp,
                            metadata.sender == ownerJid,
                            context.getString(R.string.encrypted_message_unavailable),
                            item.id,
                            incomingStatus,
                        )
                    )
                } else if (!isGroupChat) {
                    // Encrypted room items lacking the room marker reach neither branch and are
                    // not stored.
                    storeEncrypted(stanza, ownerJid, conversationJid, stableId, timestamp, outgoing, item.id, incomingStatus)
                }
                continue
            }

            // Read markers are only recorded for one-to-one chats; they never become messages.
            val displayedId = ChatMarkerExtension.displayedId(stanza)
            // The final argument is true for the peer's marker and false for our own.
            if (displayedId != null) {
                if (!isGroupChat) {
                    if (outgoing) {
                        chatMessageDao.recordDisplayedMarker(ownerJid, conversationJid, displayedId, false)
                    } else {
                        chatMessageDao.recordDisplayedMarker(ownerJid, conversationJid, displayedId, true)
                    }
                }
                continue
            }

            val correctionTarget = MessageReplicaEvents.correctionTarget(stanza)
            val retractionTarget = MessageReplicaEvents.retractionTarget(stanza)
            val tombstone = MessageReplicaEvents.isTombstone(stanza)
            if (correctionTarget != null || retractionTarget != null || tombstone) {
                // Corrections, retractions and tombstones modify an existing replica instead of adding a message.
                val targetId = correctionTarget ?: retractionTarget ?: stableId
                val replica = ChatMessage(
                    0L, ownerJid, conversationJid, "", timestamp, outgoing,
                    if (outgoing) MessageStatus.SENT else incomingStatus,
                    targetId, null, isGroupChat, nickname, rawXml, null, null, senderJid,
                )
                // The new body is sent only for corrections, and the flag that follows it is true
                // for retractions and tombstones; the replica row gives the DAO a full message to
                // work from.
                chatMessageDao.mutateReplica(
                    ownerJid,
                    conversationJid,
                    targetId,
                    outgoing,
                    isGroupChat,
                    if (correctionTarget != null) body else null,
                    correctionTarget == null,
                    senderJid,
                    nickname,
                    isGroupChat && nickname.isNullOrEmpty() && correctionTarget == null,
                    replica,
                )
                continue
            }

            // Items with neither text nor media add nothing.
            if (body.isBlank() && media.isEmpty()) continue

            if (isGroupChat && outgoing) {
                // Reconcile the room's echo of our own message with the copy stored under its client id.
                val clientId = MessageReplicaIdentity.clientId(stanza)
                // Renaming runs only when an outgoing row exists under the client id, so a row is
                // not rekeyed twice.
                if (clientId != null && clientId != stableId) {
                    if (chatMessageDao.findDirectionalStanza(ownerJid, conversationJid, clientId, true) != null) {
                        chatMessageDao.reconcileRoomEcho(ownerJid, conversationJid, clientId, stableId)
                    }
                }
            }

            // Direction narrows the lookup only in direct chats; room replicas match whichever way
            // they go.
            val existing = chatMessageDao.findMessageReplica(
                ownerJid, conversationJid, stableId, item.id, if (isGroupChat) null else outgoing,
            )
            if (existing != null) {
                // A duplicate only gains its archive id and archived timestamp; encrypted rows are
                // left unchanged and no new row is added.
                if (!existing.isEncrypted) {
                    chatMessageDao.reconcileArchiveMetadata(
                        existing.id,
                        item.id,
                        forwarded.delayInformation?.stamp?.time ?: existing.timestamp,
                    )
                }
                continue
            }

            // The quote is resolved from stored messages only; if the target is missing locally,
            // the reply fields stay null.
            val replyTargetId = MessageReplyExtension.parseTargetId(rawXml)
            val replyTarget = if (replyTargetId != null) {
                chatMessageDao.findMessageByStanzaId(ownerJid, conversationJid, replyTargetId)
            } else {
                null
            }

            val archiveId = item.id
            val message = ChatMessage(
                0L, ownerJid, conversationJid, body,
                forwarded.delayInformation?.stamp?.time ?: System.currentTimeMillis(),
                outgoing,
                if (outgoing) MessageStatus.SENT else incomingStatus,
                stableId, archiveId, isGroupChat, nickname, rawXml,
                MessageMediaExtractor.serialize(media.map { it.url }),
                null, senderJid,
                replyTarget?.id, replyTarget?.senderNickname, replyTarget?.body,
            )
            // The mention is detected before insertion so the flag and trigger text are saved with
            // the row.
            val match = mentionHandler.findMention(message, null)
            val stored = message.copy(isMentioned = match != null, mentionTrigger = match?.triggerText)
            val rowId = chatMessageDao.insertMessage(stored)
            // History is written only when the insert returned a non-negative row id, and uses
            // that id so the entry points at the stored row.
            if (rowId >= 0L && match != null) {
                mentionHandler.saveToHistory(stored.copy(id = rowId), match)
            }
        }
    }

    /**
     * Both checks must pass, so an announcement extension from any other sender is treated as
     * normal.
     */
    private fun isStructuredPlatformAnnouncement(stanza: Message): Boolean =
        XmppAnnouncementHandler.isTrustedAnnouncementSender(stanza.from?.toString().orEmpty(), "messenger.example") &&
            XmppAnnouncementHandler.findAnnouncementExtension(stanza) != null
}
