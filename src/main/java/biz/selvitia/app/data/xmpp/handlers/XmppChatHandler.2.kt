/*
 * Sends one stored, unencrypted pending chat message over the current XMPP connection, and
 * rechecks after each await point that the same connection and signed-in owner are still in place.
 * Gates run in a fixed order: first the action-card permission, then room privacy for JIDs with a
 * resource, then, inside a mutex, the identity of a forwarded private target. Only after all of
 * them is the stanza built and handed to the outgoing transport. Each rejected gate and each
 * failed send writes a status keyed by the attempt's stanza id, while cancellation is rethrown
 * without touching the row.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MessageMediaExtractor
import biz.selvitia.app.core.util.media.OOBData
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.data.xmpp.sync.OutgoingTransportDelivery
import biz.selvitia.app.features.chat.forwarding.ForwardAttribution
import biz.selvitia.app.features.chat.forwarding.ForwardPrivateDestination
import biz.selvitia.app.features.chat.forwarding.MessageForwarding
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus
import biz.selvitia.app.features.messageactions.MessageActionDraftWire
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.chat_markers.element.ChatMarkersElements
import org.jivesoftware.smackx.muc.MultiUserChatManager
import org.jxmpp.jid.impl.JidCreate

/**
 * The signed-in JID comes from a callback and is read again after every suspension, because the
 * account can change while a gate check or privacy lookup is awaiting.
 */
class XmppChatHandler(
    private val chatMessageDao: ChatMessageDao,
    private val getAuthenticatedUserJid: () -> String?,
    private val showPrivacyError: (messageRes: Int) -> Unit,
    private val canSendActionCard: suspend (ownerJid: String, contactJid: String) -> Boolean,
    private val editOwnMessage: suspend (String?, String, String, String) -> Boolean = { _, _, _, _ -> false },
    private val recallOwnMessage: (suspend (String?, String, String) -> Boolean)? = null,
    private val privacyService: XmppPrivacyService = XmppPrivacyService(),
    private val outgoingTransport: OutgoingTransportDelivery = OutgoingTransportDelivery(),
    private val mamService: XmppMamService,
) : XmppBaseHandler() {

    // Serializes outgoing message submission.
    private val outgoingMessageMutex: Mutex = Mutex()

    /**
     * Sends one persisted pending message if the connection, owner, and privacy gate still allow it.
     *
     * Privacy lookup failures for private JIDs fail closed and mark the attempt as failed.
     */
    private suspend fun deliverPending(
        pending: ChatMessage,
        replyStanzaId: String?,
        showNetworkError: Boolean,
    ) {
        // Encrypted rows return with no status change and keep whatever state they were persisted
        // with.
        if (pending.isEncrypted) return

        // A missing or unauthenticated connection, or a different signed-in owner, leaves the row
        // unchanged.
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated) return
        if (pending.ownerJid != getAuthenticatedUserJid()) return

        // The stanza id serves as the attempt id: it becomes the origin-id and the built stanza's
        // id, and it keys every status update. A row without one is never sent.
        val attemptId = pending.stanzaId ?: return
        val peer = pending.contactJid

        // A persisted ActionCard must still pass the action-card gate immediately before
        // network submission; otherwise the attempt is marked as failed.
        if (MessageActionDraftWire.hasActions(pending.rawXml) &&
            !canSendActionCard(pending.ownerJid, peer)
        ) {
            // The failure is written only if the same connection object and owner are still
            // current after the suspending gate call, so a result from an old session cannot
            // overwrite rows under a new one.
            if (getConnection() === connection && pending.ownerJid == getAuthenticatedUserJid()) {
                chatMessageDao.setOutgoingAttemptState(
                    ownerJid = pending.ownerJid,
                    contactJid = peer,
                    stanzaId = attemptId,
                    status = MessageStatus.FAILED,
                )
            }
            return
        }
        // Reference equality is used here, so a replaced connection object aborts the attempt even
        // when the account is the same.
        if (getConnection() !== connection || pending.ownerJid != getAuthenticatedUserJid()) return

        if (peer.contains('/')) {
            val privacyResult = privacyService.fetch(peer)
            val privacyError = privacyResult.exceptionOrNull()
            if (privacyError != null) {
                chatMessageDao.setOutgoingAttemptState(
                    ownerJid = pending.ownerJid,
                    contactJid = peer,
                    stanzaId = attemptId,
                    status = MessageStatus.FAILED,
                )
                // Callers that pass false for showNetworkError get only the status change, with no
                // message shown.
                if (showNetworkError) showPrivacyError(R.string.privacy_unavailable)
                return
            }

            // This cannot throw, because the failure case has already returned above.
            val privacy = privacyResult.getOrThrow()
            if (privacy.roomPrivateLocked) {
                chatMessageDao.setOutgoingAttemptState(
                    ownerJid = pending.ownerJid,
                    contactJid = peer,
                    stanzaId = attemptId,
                    status = MessageStatus.FAILED,
                )
                if (showNetworkError) showPrivacyError(R.string.privacy_room_private_denied)
                return
            }
        }

        outgoingMessageMutex.withLock {
            // This is checked again after the lock is acquired, because waiting behind another
            // send may outlast the session.
            if (getConnection() !== connection || pending.ownerJid != getAuthenticatedUserJid()) return
            // Re-read the live room identity in the send critical section.
            if (peer.contains('/') && MessageForwarding.isForwarded(pending.rawXml)) {
                // With no saved identity, the forward is refused rather than sent to an occupant
                // that cannot be verified. If the saved identity no longer matches the identity
                // the live room reports for this nick, the attempt is marked failed.
                val expectedIdentity = ForwardPrivateDestination.savedIdentity(pending.rawXml)
                val room = MultiUserChatManager.getInstanceFor(connection)
                    .getMultiUserChat(JidCreate.entityBareFrom(peer.substringBefore('/')))
                if (
                    expectedIdentity == null ||
                    ForwardPrivateDestination.identity(room, peer) != expectedIdentity
                ) {
                    chatMessageDao.setOutgoingAttemptState(
                        ownerJid = pending.ownerJid,
                        contactJid = peer,
                        stanzaId = attemptId,
                        status = MessageStatus.FAILED,
                    )
                    if (showNetworkError) showPrivacyError(R.string.forward_private_target_changed)
                    return
                }
            }

            // Everything from building the stanza through the transport send is wrapped, so any
            // exception becomes a recorded status instead of escaping.
            val attemptResult = runCatching {
                val xmppMessage = connection.stanzaFactory
                    .buildMessageStanza()
                    .to(JidCreate.from(peer))
                    .ofType(Message.Type.chat)
                    .setBody(pending.body)
                xmppMessage.addExtension(OriginIdExtension(attemptId))
                val draftWire = MessageActionDraftWire
                val actionCard = draftWire.persisted(pending)
                // If the raw XML declares actions but no card can be rebuilt, this throws and the
                // attempt is recorded as failed instead of being sent without its actions.
                check(!(draftWire.hasActions(pending.rawXml) && actionCard == null))
                if (actionCard != null) xmppMessage.addExtension(actionCard)
                if (MessageForwarding.isForwarded(pending.rawXml)) {
                    // Rebuild the forward marker from the stored envelope, falling back to a
                    // bare marker when none can be parsed.
                    xmppMessage.addExtension(
                        ForwardAttribution.parse(pending.rawXml)?.extension()
                            ?: StandardExtensionElement.builder(
                                "forwarded-message",
                                "urn:selvitia:forward:1",
                            ).build(),
                    )
                    // Re-attach the sticker marker and one OOB element per forwarded media item.
                    if (MessageMediaExtractor.isStickerMessage(pending.rawXml)) {
                        xmppMessage.addExtension(StickerExtension(null))
                    }
                    // The media come from the stored envelope only, with an empty body, so at most
                    // 15 OOB elements are attached per forward.
                    MessageMediaExtractor.extractMedia(
                        body = "",
                        rawXml = pending.rawXml,
                        limit = 15,
                    ).forEach { media -> xmppMessage.addExtension(OOBData(media.url, null)) }
                }
                xmppMessage.addExtension(ChatMarkersElements.MarkableExtension.INSTANCE)
                // For an album item the body itself is passed as the OOB URL, alongside the album
                // id, index and count.
                MessageMediaExtractor.extractAlbumInfo(pending.rawXml)?.let { albumInfo ->
                    xmppMessage.addExtension(
                        MediaAlbumExtension(albumInfo.id, albumInfo.index, albumInfo.count),
                    )
                    xmppMessage.addExtension(OOBData(pending.body, null))
                }
                // A reply stored in the raw XML takes precedence. Otherwise a non-blank
                // replyStanzaId builds one addressed to participantJid, or to the peer when that
                // is null.
                val safeReply = MessageReplyExtension.parse(pending.rawXml)
                    ?: replyStanzaId
                        ?.takeIf { it.isNotBlank() }
                        ?.let { MessageReplyExtension(it, pending.participantJid ?: peer) }
                safeReply?.let { xmppMessage.addExtension(it) }
                val builtStanza = xmppMessage.build()
                // The id is set after building, so the database row, the origin-id and the stanza
                // id all share one value.
                builtStanza.stanzaId = attemptId
                // The media list is taken from the body plus the final serialized stanza, so it
                // reflects the extensions added above.
                val media = MessageMediaExtractor.extractMedia(
                    pending.body,
                    builtStanza.toXML(XmlEnvironment.EMPTY).toString(),
                )
                val serializedMedia = MessageMediaExtractor.serialize(media.map { it.url })
                // The predicate given last is true only for stanzas whose bare recipient is the
                // MUC service domain itself.
                outgoingTransport.send(
                    connection = connection,
                    pendingMessage = pending,
                    builtStanza = builtStanza,
                    serializedMedia = serializedMedia,
                ) { stanza -> stanza.to.asBareJid() == mamService.mucServiceDomain }
            }
            attemptResult.exceptionOrNull()?.let { error ->
                if (error is CancellationException) throw error
                // The status comes from the transport's mapping of the error rather than always
                // being FAILED.
                chatMessageDao.setOutgoingAttemptState(
                    ownerJid = pending.ownerJid,
                    contactJid = peer,
                    stanzaId = attemptId,
                    status = OutgoingTransportDelivery.failureStatus(error),
                )
                Log.e("XmppChatHandler", "Failed to deliver pending message to $peer", error)
            }
        }
    }
}
