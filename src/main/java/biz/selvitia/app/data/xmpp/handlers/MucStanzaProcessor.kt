/*
 * Handles one incoming group-chat stanza on the connection that delivered it and turns it into a
 * stored chat row, a change to an existing row, or nothing. A single process() call first checks
 * that the connection and account are still current. Corrections, retractions and tombstones go to
 * the DAO's replica mutation, with a placeholder row for a target that may not be stored. Other
 * stanzas pass mute, blank and duplicate checks, then are built into a ChatMessage with media,
 * reply, mention and ignore data, inserted, and may trigger mention history and a notification.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.data.xmpp.sync.MessageReplicaEvents
import biz.selvitia.app.data.xmpp.sync.MessageReplicaIdentity
import biz.selvitia.app.features.chat.ignore.RoomIgnorePolicy
import biz.selvitia.app.features.chat.ignore.RoomIgnoredMember
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.chat.model.MessageType
import biz.selvitia.app.service.notification.MessageNotification

import org.jivesoftware.smack.util.StringUtils

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.delay.packet.DelayInformation
import org.jivesoftware.smackx.muc.packet.MUCUser
import org.jxmpp.jid.Jid
import org.jxmpp.jid.impl.JidCreate

/**
 * Processes one incoming MUC (group-chat) stanza: classifies it as new/corrected/retracted,
 * reconciles senders, de-duplicates, persists the change, and drives notifications.
 */
internal class MucStanzaProcessor(
    private val handler: XmppMucHandler,
    private val activeConnection: AbstractXMPPConnection,
    private val stanza: Stanza,
    private val from: Jid,
    private val roomJid: String,
    private val subject: String?,
    private val body: String,
) {

    suspend fun process() {
        // Drops stanzas from a connection the handler no longer holds, or one that has lost
        // authentication, so late traffic from an old session writes nothing.
        if (handler.connection !== activeConnection || !activeConnection.isAuthenticated) {
            return
        }

        // Rows are owned by the account's bare JID, so a mismatch with the handler's recorded user
        // stops processing before anything is stored.
        val authenticatedBareJid = activeConnection.user?.asBareJid()?.toString() ?: return
        if (authenticatedBareJid != handler.getAuthenticatedUserJid()) {
            return
        }

        // Callers must pass a Message; any other stanza type throws ClassCastException here.
        val message = stanza as Message
        val mucUser = MUCUser.from(stanza)
        // Uses the occupant's real JID when the room reveals it in the MUC user item, otherwise
        // the full room JID including the nickname resource.
        val senderBareJid = mucUser?.item?.jid?.asBareJid()?.toString()
            ?: from.toString()
        val roomNickname = from.resourceOrEmpty.toString()
        // Counts as ours when the real JID matches the account or the nickname equals the one this
        // account joined the room with.
        val isSentByMe = senderBareJid == authenticatedBareJid ||
            roomNickname == handler.joinedRooms[from.asBareJid()]?.nickname?.toString()
        val correctionId = MessageReplicaEvents.correctionTarget(message)
        val retractionId = MessageReplicaEvents.retractionTarget(message)
        val isTombstone = MessageReplicaEvents.isTombstone(message)

        if (correctionId != null || retractionId != null || isTombstone) {
            // Chooses the affected message id in order: correction target, retraction target, the
            // room's stable id, then the stanza id; a stanza with none of these is dropped.
            val targetId = correctionId
                ?: retractionId
                ?: MessageReplicaIdentity.stableFor(message, roomJid)
                ?: message.stanzaId
                ?: return
            val dao = handler.chatMessageDao
            val newBody = if (correctionId != null) MessageTextContent.body(message) else null
            // Anything that is not a correction, including a bare tombstone, is applied as a
            // retraction.
            val isRetraction = correctionId == null
            // A retraction with an empty nickname came from the room itself rather than an
            // occupant, so it is marked as moderated.
            val placeholderOnly = roomNickname.isEmpty() && correctionId == null
            // A delay stamp means the stanza was delivered late or replayed, so its original time
            // is kept; otherwise the time of receipt is used.
            val timestamp = DelayInformation.from(stanza)?.stamp?.time ?: System.currentTimeMillis()
            val rawXml = message.toXML(XmlEnvironment.EMPTY).toString()
            dao.mutateReplica(
                owner = authenticatedBareJid,
                conversation = roomJid,
                targetId = targetId,
                outgoing = isSentByMe,
                group = true,
                body = newBody.orEmpty(),
                retract = isRetraction,
                actor = senderBareJid,
                nickname = roomNickname,
                moderated = placeholderOnly,
                missing = ChatMessage(
                    ownerJid = authenticatedBareJid,
                    contactJid = roomJid,
                    body = "",
                    timestamp = timestamp,
                    isSentByMe = isSentByMe,
                    status = if (isSentByMe) MessageStatus.DELIVERED else MessageStatus.UNREAD,
                    stanzaId = targetId,
                    isGroupChat = true,
                    senderNickname = roomNickname,
                    rawXml = rawXml,
                    participantJid = senderBareJid,
                ),
            )
            return
        }

        // Muting is checked only after the replica branch, so corrections and retractions still
        // apply to a muted room while new lines are dropped.
        if (handler.isMessagesMuted(roomJid, true)) return

        // A non-blank subject takes priority over the body; with no subject, a blank body leaves
        // nothing to store and the stanza is ignored.
        val messageBody = subject?.takeIf { it.isNotBlank() } ?: body
        val isSubjectChange = !subject.isNullOrBlank()
        if (messageBody.isBlank() && !isSubjectChange) return

        val clientId = MessageReplicaIdentity.clientId(message)
        // Falls back to the client id when the room gives no stable id, and may still be null.
        val stableId = MessageReplicaIdentity.stableFor(message, roomJid)
            ?: clientId
        val messageRoomNickname = roomNickname
        val currentNickname = handler.joinedRooms[from.asBareJid()]?.nickname?.toString()
        // Without a real JID, the nickname is looked up as a contact and parsed as a bare entity
        // JID; a failed lookup or parse leaves the sender unresolved.
        val resolvedSenderBareJid = mucUser?.item?.jid?.asBareJid()
            ?: messageRoomNickname.takeIf { it.isNotBlank() }?.let { nick ->
                handler.resolveContactJidByNickname(nick)
                    ?.let { runCatching { JidCreate.entityBareFrom(it) }.getOrNull() }
            }
        // Unlike isSentByMe, this trusts only the real JID when one is present and uses the
        // nickname match only when it is absent.
        val isRealSenderSelf = if (mucUser?.item?.jid != null) {
            resolvedSenderBareJid == activeConnection.user?.asBareJid()
        } else {
            messageRoomNickname.isNotBlank() && messageRoomNickname == currentNickname
        }
        val userJid = handler.getAuthenticatedUserJid() ?: return

        // An earlier copy stored under the client id is either our own echo or a duplicate.
        if (clientId != null) {
            val recentEcho = handler.chatMessageDao.findConversationStanza(userJid, roomJid, clientId)
            if (recentEcho != null) {
                // Our own outgoing row coming back from the room is updated to carry the room's id
                // instead of being stored a second time.
                if (recentEcho.isSentByMe && isRealSenderSelf) {
                    handler.chatMessageDao.reconcileRoomEcho(userJid, roomJid, clientId, stableId ?: clientId)
                    return
                }
                // When the room assigned no separate id and the stored copy has the same
                // participant, the stanza repeats a row already kept.
                if (clientId == stableId && recentEcho.participantJid == senderBareJid) {
                    return
                }
            }
        }

        // A copy restored from the room archive first is stored under the archive id, which is the room's stanza id.
        if (stableId != null &&
            (handler.chatMessageDao.findConversationStanza(userJid, roomJid, stableId) != null ||
                handler.chatMessageDao.findConversationArchive(userJid, roomJid, stableId) != null)
        ) {
            return
        }

        // Taken from the delay stamp when present, or from the time of receipt.
        val stampEpoch = DelayInformation.from(stanza)?.stamp?.time ?: System.currentTimeMillis()
        val rawXml = message.toXML(XmlEnvironment.EMPTY).toString()

        val media = MessageMediaExtractor.extractMedia(messageBody, rawXml)
        // The reply target is looked up only among rows of this room for this account; if it is
        // not stored, all reply fields stay null.
        val replyTargetId = MessageReplyExtension.parseTargetId(rawXml)
        val replyTarget = replyTargetId?.let { targetId ->
            handler.chatMessageDao.findConversationStanza(userJid, roomJid, targetId)
        }
        // Without any id from the stanza, a random one is generated so the row still has a stanza
        // id.
        val messageId = stableId ?: StringUtils.secureUniqueRandomString()
        val senderJid = resolvedSenderBareJid?.toString() ?: from.toString()
        val newMessage = ChatMessage(
            ownerJid = userJid,
            contactJid = roomJid,
            body = messageBody,
            timestamp = stampEpoch,
            isSentByMe = isRealSenderSelf,
            status = if (isRealSenderSelf) MessageStatus.DELIVERED else MessageStatus.UNREAD,
            stanzaId = messageId,
            isGroupChat = true,
            senderNickname = messageRoomNickname,
            rawXml = rawXml,
            mediaUrlsSerialized = MessageMediaExtractor.serialize(media.map { it.url }),
            type = when {
                // Subject changes are checked first. A line with no nickname is the room speaking,
                // so it becomes a notification; for example, a subject set under an empty nickname
                // is still SUBJECT_CHANGE.
                isSubjectChange -> MessageType.SUBJECT_CHANGE
                messageRoomNickname.isBlank() -> MessageType.NOTIFICATION
                else -> MessageType.CHAT
            },
            participantJid = senderJid,
            replyToId = replyTarget?.id,
            replyToNickname = replyTarget
                ?.senderNickname?.takeIf { nick -> nick.isNotBlank() }
                ?: currentNickname?.takeIf { replyTarget?.isSentByMe == true },
            replyToBody = replyTarget?.body,
        )

        // Mention detection runs before insertion so the flag and trigger word are stored with the row.
        val mentionedContext = handler.mentionHandler.findMention(newMessage, currentNickname)
        // A line from a member this account ignores in the room is stored hidden, as the earlier ones are.
        val ignored = AppDatabase.getDatabase(handler.context).roomIgnoreDao().members(userJid, roomJid)
        // Ignore matching runs on newMessage, before the mention fields are added, against the
        // member values of this room's ignore list.
        val storedMessage = newMessage.copy(
            isMention = mentionedContext != null,
            mentionTrigger = mentionedContext?.triggerText,
            hiddenByRoomIgnore = RoomIgnorePolicy.hidden(newMessage, ignored.map(RoomIgnoredMember::member)),
        )

        val row = handler.chatMessageDao.insertMessage(storedMessage)
        // A negative row id means nothing was stored, and a hidden row is not news, so mention
        // history and notification are skipped.
        if (row < 0L || storedMessage.hiddenByRoomIgnore) return

        // The history entry gets the new row id so it points at the stored message.
        if (mentionedContext != null) {
            handler.mentionHandler.saveToHistory(
                message = storedMessage.copy(id = row),
                match = mentionedContext,
            )
        }

        // Lines this account sent are never notified; all others go through maybeNotify, which
        // receives the row id.
        if (!isRealSenderSelf) {
            val preview = messageBody
                .ifBlank { handler.context.getString(R.string.image_notif_placeholder) }
            handler.maybeNotify(
                MessageNotification(
                    conversationJid = roomJid,
                    body = preview,
                    isGroupChat = true,
                    ownerJid = userJid,
                    messageId = row,
                    // A mention notifies even while the room is on screen.
                    force = mentionedContext != null,
                )
            )
        }
    }
}
