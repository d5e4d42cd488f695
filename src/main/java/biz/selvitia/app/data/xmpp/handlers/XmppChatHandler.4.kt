/*
 * Turns incoming one-to-one XMPP chat stanzas into stored chat rows, receipt updates, edits and
 * deletions, and notifications. Each stanza gets its own coroutine, but a single mutex makes
 * stanzas run one at a time. Each stanza is checked against a fixed order of cases: encrypted
 * payload, displayed marker, correction, retraction, tombstone, and finally plain content. Each
 * case ends processing once it is handled. The handler relies on lambdas passed in by its owner
 * for the signed-in user, purge and mute checks, and posting notifications.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.R
import biz.selvitia.app.core.notification.ConversationNotificationIdentity
import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.MessageReplicaEvents
import biz.selvitia.app.data.xmpp.sync.MessageReplicaIdentity
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.security.messages.EncryptedInboxMessage
import biz.selvitia.app.service.notification.MessageNotification
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jxmpp.jid.impl.JidCreate
import java.util.UUID

/**
 * Muting and purge rules are supplied as lambdas, so this handler asks about a conversation key
 * but never decides those rules itself.
 */
class XmppChatHandler(
    private val chatMessageDao: ChatMessageDao,
    private val mentionHandler: XmppMentionHandler,
    private val getAuthenticatedUserJid: () -> String?,
    private val isPurgedConversationMessage: (String, Long) -> Boolean,
    private val maybeNotify: (MessageNotification) -> Unit,
    private val isMessagesMuted: (conversationKey: String, isGroupChat: Boolean) -> Boolean,
) : XmppBaseHandler() {

    /**
     * One lock shared by every incoming stanza, so the duplicate check and the insert that follows
     * it cannot interleave with another stanza.
     */
    private val incomingMessageMutex = Mutex()

    /**
     * The sender from the stanza is preferred, and fallbackFrom is used only when the stanza has
     * no from address; source is the connection the stanza arrived on.
     */
    private fun handleIncomingMessage(message: Message, fallbackFrom: String, source: AbstractXMPPConnection) {
        // Launching returns at once to the caller, while the lock below still keeps the actual
        // work sequential.
        scope.launch {
            incomingMessageMutex.withLock {
                // Stanzas from a connection that is no longer the current one, or that is no
                // longer authenticated, are dropped even if they were queued before a reconnect.
                // Error stanzas are dropped too.
                if(
                    connection !== source ||
                    !source.isAuthenticated ||
                    message.type == Message.Type.error
                ) {
                    return@withLock
                }
                val senderJid = message.from?.toString() ?: fallbackFrom

                // Platform broadcast notices are never surfaced as normal chat messages.
                if (PlatformConversation.isPlatformNotice(senderJid)) return@withLock
                // Structured platform announcements are suppressed the same way.
                if (isStructuredPlatformAnnouncement(message)) return@withLock

                // ── Encrypted messages ─────────────────────────────────────────────
                if (EncryptedInboxMessage.isEncrypted(message)) {
                    // Without a signed-in user there is no owner to store under, so the encrypted
                    // stanza is discarded.
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    val senderBareJid = message.from?.toString() ?: fallbackFrom
                    val conversationKey = ConversationNotificationIdentity.key(
                        senderJid = senderBareJid,
                        isGroupMessage = false,
                        localDomain = localUser.substringAfter('@'),
                    )
                    // A delay stamp carries the original send time of offline or archived
                    // messages; live messages fall back to the current time.
                    val delayInfo = org.jivesoftware.smackx.delay.packet.DelayInformation.from(message)
                    val messageTimestamp = delayInfo?.stamp?.time ?: System.currentTimeMillis()
                    
                    // A muted conversation, or a message the purge check rejects for this key and
                    // time, is neither stored nor notified.
                    if (!isMessagesMuted(conversationKey, false) && !isPurgedConversationMessage(conversationKey, messageTimestamp)) {
                        // When no replica identity can be derived, a random key is used, so a
                        // redelivered copy of that stanza cannot be recognised as a duplicate.
                        val directReplicaKey = MessageReplicaIdentity.direct(message, localUser)
                            ?: UUID.randomUUID().toString()
                        storeEncrypted(
                            message = message,
                            ownerJid = localUser,
                            contactJid = conversationKey,
                            replicaKey = directReplicaKey,
                            timestamp = messageTimestamp,
                            isGroupChat = false,
                            notify = true,
                        )
                    }
                    return@withLock
                }

                // ── Chat Markers — displayed receipt (direct) ───────────────────
                // A peer's displayed marker carries no body: record it and stop.
                val displayedId = ChatMarkerExtension.displayedId(message)
                if (displayedId != null) {
                    // A marker is recorded against the signed-in owner, so it needs a user just
                    // like the other cases.
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    val senderBareJid = message.from?.toString() ?: fallbackFrom
                    val conversationKey = ConversationNotificationIdentity.key(
                        senderJid = senderBareJid,
                        isGroupMessage = false,
                        localDomain = localUser.substringAfter('@'),
                    )
                    // A failing marker update is discarded; either way the stanza is consumed and
                    // nothing is inserted.
                    runCatching {
                        chatMessageDao.recordDisplayedMarker(
                            ownerJid = localUser,
                            contactJid = conversationKey,
                            upToOriginId = displayedId,
                            isMe = true,
                        )
                    }
                    return@withLock
                }

                // The full address is kept for the conversation key, while contactJid holds only
                // the bare form.
                val recipientJid = message.from ?: JidCreate.from(fallbackFrom)
                val contactJid = recipientJid.asBareJid().toString()
                val senderJidFull = recipientJid.toString()
                val conversationKey = ConversationNotificationIdentity.key(
                    senderJid = senderJidFull,
                    isGroupMessage = false,
                    localDomain = getAuthenticatedUserJid()?.substringAfter('@').orEmpty(),
                )
                // For example, a key of the form a/b counts as group-shaped here and yields the
                // sender nickname b below, even though the row is still stored with isGroupChat
                // false.
                val isGroupChat = conversationKey.contains('/')
                
                val delayInfo = org.jivesoftware.smackx.delay.packet.DelayInformation.from(message)
                val timestamp = delayInfo?.stamp?.time ?: System.currentTimeMillis()

                // The purge check runs before corrections, retractions and tombstones, so those
                // cannot touch messages in a purged range either.
                if (isPurgedConversationMessage(conversationKey, timestamp)) {
                    return@withLock
                }
                // A correction replaces the target message's body with this stanza's body instead
                // of inserting a new row.
                val corrected = MessageReplicaEvents.correctionTarget(message)
                if (corrected != null) {
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    // Mutation failures are swallowed so one bad edit does not escape the
                    // coroutine; the stanza still ends here.
                    runCatching {
                        applyDirectMutation(
                            message = message,
                            ownerJid = localUser,
                            contactJid = conversationKey,
                            targetReplicaKey = corrected,
                            isGroupChat = false,
                            body = MessageTextContent.body(message),
                        )
                    }
                    return@withLock
                }

                // ── Retraction — incoming ────────────────────────────────
                // Apply the retraction to the target message.
                val retracted = MessageReplicaEvents.retractionTarget(message)
                // A retraction reuses the same mutation path as a correction, but with the
                // retraction flag and no body.
                if (retracted != null) {
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    runCatching {
                        applyDirectMutation(
                            message = message,
                            ownerJid = localUser,
                            contactJid = conversationKey,
                            targetReplicaKey = retracted,
                            isGroupChat = false,
                            isRetraction = true,
                        )
                    }
                    return@withLock
                }

                // A tombstone is a deletion notice, not user content: apply it as a retraction
                // of the stanza it points at and insert nothing.
                if (MessageReplicaEvents.isTombstone(message)) {
                    val localUser = getAuthenticatedUserJid() ?: return@withLock
                    // A tombstone without a stanza id has nothing to point at and is dropped.
                    val targetStanzaId = message.stanzaId ?: return@withLock
                    runCatching {
                        applyDirectMutation(
                            message = message,
                            ownerJid = localUser,
                            contactJid = conversationKey,
                            targetReplicaKey = targetStanzaId,
                            isGroupChat = false,
                            isRetraction = true,
                        )
                    }
                    return@withLock
                }

                val body = MessageTextContent.body(message)

                // ── Skip a message whose replica key is already stored ──────────────────
                val ownerJid = getAuthenticatedUserJid() ?: return@withLock
                // Only stanzas with a derivable archive id take part in the duplicate check; the
                // others always go on to insertion.
                val messageArchiveId = MessageReplicaIdentity.direct(message, ownerJid)
                if (messageArchiveId != null) {
                    if (chatMessageDao.insertIfAbsent(
                            ownerJid = ownerJid,
                            contactJid = conversationKey,
                            messageArchiveId = messageArchiveId,
                            isGroupChat = false,
                        ) != null
                    ) {
                        return@withLock
                    }
                }

                // The serialised stanza feeds media extraction and reply parsing, and is also
                // stored as the row's xmlData.
                val rawStanza = message.toXML().toString()
                val extractedMedia = MessageMediaExtractor.extractMedia(body, rawStanza)

                // Reply: link to the replied message only when it is in this direct conversation;
                // otherwise keep a plain message. The target's sender label and body are snapshotted.
                var replySnapshot: biz.selvitia.app.features.chat.model.ChatMessage? = null
                // A stanza with a blank body and no media, such as a bare state notice, stores
                // nothing and ends below.
                if (body.isNotBlank() || extractedMedia.isNotEmpty()) {
                    // The reply target is looked up by origin id within this owner and
                    // conversation, and the extra filter discards any match from another chat or a
                    // group.
                    MessageReplyExtension.parseTargetId(rawStanza)?.let { replyTargetId ->
                        chatMessageDao.findByOriginId(ownerJid, conversationKey, replyTargetId)
                            ?.takeIf { it.contactJid == conversationKey && !it.isGroupChat }
                            ?.let { replySnapshot = it }
                    }
                } else {
                    return@withLock
                }

                // The new row starts as UNREAD and not sent by the local user; xmppId falls back
                // to a random UUID when no archive id exists.
                val newChatMessage = biz.selvitia.app.features.chat.model.ChatMessage(
                    ownerJid = ownerJid,
                    contactJid = conversationKey,
                    body = body,
                    timestamp = timestamp,
                    isMe = false,
                    status = MessageStatus.UNREAD,
                    xmppId = messageArchiveId ?: java.util.UUID.randomUUID().toString(),
                    senderNickname = if (isGroupChat) conversationKey.substringAfter('/', "").takeIf { it.isNotBlank() } else null,
                    isGroupChat = false,
                    xmlData = rawStanza,
                    mediaUrls = MessageMediaExtractor.serialize(extractedMedia.map { it.url }),
                    // Linked reply: snapshot of the target's id, sender and body; null when not linked.
                    replyToId = replySnapshot?.id,
                    replyToSender = replySnapshot?.senderNickname,
                    replyToBody = replySnapshot?.body,
                )

                // Mention detection runs on the draft row, and the result is folded into the row
                // through copy, because the row is built before the mention is known.
                val mention = mentionHandler.findMention(newChatMessage, null)
                val isMention = mention != null
                val messageToInsert = newChatMessage.copy(
                    isMention = isMention,
                    mentionedNick = mention?.triggerText
                )

                // Muting is checked only after the row is built, so a muted conversation loses the
                // message entirely rather than storing it silently.
                if (isMessagesMuted(conversationKey, false)) {
                    return@withLock
                }

                // The row id returned here is reused both for mention history and for the
                // notification, so they point at the stored row.
                val rowId = chatMessageDao.insertMessage(messageToInsert)
                // A negative id stops the flow before mention history and notification, so nothing
                // refers to a row that was not stored.
                if (rowId < 0) return@withLock

                if (mention != null) {
                    // The copy carries the real row id, which the draft row did not have.
                    mentionHandler.saveToHistory(messageToInsert.copy(id = rowId), mention)
                }

                // A media-only message has a blank body, so its notification shows the image
                // placeholder string instead; whether a notification actually appears is decided
                // by maybeNotify.
                maybeNotify(
                    MessageNotification(
                        chatJid = conversationKey,
                        body = body.ifBlank { context.getString(R.string.image_notif_placeholder) },
                        isGroupMessage = false,
                        dbOwnerJid = ownerJid,
                        rowId = rowId,
                        isMention = isMention,
                    )
                )
            }
        }
    }

}
