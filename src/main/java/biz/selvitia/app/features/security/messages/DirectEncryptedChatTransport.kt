/*
 * Stages direct one-to-one messages and attachments in an encrypted outbox, then sends them over
 * an XMPP connection once the server's send state and the pinned peer epoch allow it. The enqueue
 * methods check the peer pin and the owner's current keys. They then stage content through
 * EncryptedOutboxStore, whose callback re-checks the account and the key epoch. send reads the
 * outbox entry, uploads staged attachments under one global semaphore, and then dispatches under a
 * lock keyed by the owner–peer pair. requiresProtection asks the server whether a conversation is
 * locked and reports the answer through reportMode. Keys, pins and outbox ciphers all share one
 * ProtectedKeyFileStore, and most steps re-check that account() still returns the owner.
 */
package biz.selvitia.app.features.security.messages

import android.content.Context

import biz.selvitia.app.R
import biz.selvitia.app.data.local.AppDatabase
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionControlService
import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.outbox.ConversationSendGate
import biz.selvitia.app.features.security.outbox.EncryptedDraftCipher
import biz.selvitia.app.features.security.outbox.EncryptedOutboxPhase
import biz.selvitia.app.features.security.outbox.EncryptedOutboxStore
import biz.selvitia.app.features.security.peers.AutomaticPeerBootstrap
import biz.selvitia.app.features.security.peers.PeerTrustStore

import kotlin.coroutines.coroutineContext

import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.StanzaError

import org.jivesoftware.smack.util.StringUtils

/**
 * connection and account are lambdas read at each use, so every check sees the connection and
 * active account of that moment. build is passed on to DirectSendAuthorization. If
 * uploadAttachment is null, any draft with unuploaded attachments fails with an
 * IllegalArgumentException.
 */
class DirectEncryptedChatTransport(
    internal val context: Context,
    internal val database: AppDatabase,
    internal val control: EncryptionControlService,
    private val connection: () -> AbstractXMPPConnection?,
    internal val account: () -> String,
    private val build: Int = 109,
    /** Uploads one sealed attachment file and returns its URL. */
    private val uploadAttachment: (suspend (java.io.File, String, EncryptedAttachment) -> String)? = null,
    private val reportMode: (accountJid: String, contactJid: String, protected: Boolean) -> Unit =
        { _, _, _ -> },
    private val reportTrustChanged: (accountJid: String) -> Unit = {},
    private val knownProtected: (accountJid: String, contactJid: String) -> Boolean = { _, _ -> false },
) {
    internal val secrets = ProtectedKeyFileStore(context)
    internal val keys = EncryptionKeyRepository(secrets)
    internal val pins = PeerTrustStore(secrets, keys)
    // Caches a bootstrap for a single owner only; a request for another owner replaces it.
    private var automatic: Pair<String, AutomaticPeerBootstrap>? = null
    // Serializes dispatch per (owner, peer) pair, so packets of one conversation are built and
    // sent one at a time.
    private val dispatch = ConversationSendGate<Pair<String, String>>()
    // A single permit, so attachment uploads of all drafts run one draft at a time.
    private val uploads = Semaphore(1)

    // Locking on pins makes the compare-and-replace of the cache atomic. After calls for owner A
    // and then owner B, the next call for A builds a fresh bootstrap. Its current flag turns false
    // once account() no longer returns the owner.
    private fun automatic(owner: String): AutomaticPeerBootstrap = synchronized(pins) {
        automatic?.takeIf { it.first == owner }?.second
            ?: AutomaticPeerBootstrap(
                XmppAccountEncryptionRemote(owner, control),
                keys = keys,
                pins = pins,
                current = { account() == owner },
            ).also { automatic = owner to it }
    }

    // Builds a new store on each call; undecryptable entries are shown with the localized
    // unavailable text.
    fun outbox(owner: String): EncryptedOutboxStore = EncryptedOutboxStore(
            owner = owner,
            dao = database.encryptedOutboxDao(),
            cipher = EncryptedDraftCipher(secrets),
            placeholder = context.getString(R.string.encrypted_message_unavailable),
        )

    // Returns protected unchanged, but reports it only while owner is still the active account.
    private fun requiresProtectionResult(owner: String, peer: String, protected: Boolean): Boolean =
        protected.also { if (account() == owner) reportMode(owner, peer, it) }

    // Returns silently when the entry is gone or no longer STAGED. It runs the same authorization
    // as sendDispatched before uploading anything, so no file is uploaded unless the send itself
    // would currently be allowed.
    private suspend fun uploadStagedAttachments(owner: String, id: Long) {
        val entry = database.encryptedOutboxDao().read(owner, id) ?: return
        if (entry.phase != EncryptedOutboxPhase.STAGED) return
        val client = requireNotNull(connection())
        require(client.isAuthenticated && account() == owner)
        val pin = requireNotNull(pins.read(owner, entry.contactJid))
        val publicKeys = requireNotNull(keys.current(owner))
        val identity = requireNotNull(keys.identity(owner))
        require(keys.pendingRotation(owner) == null && keys.pendingRecovery(owner) == null)
        val remote = XmppAccountEncryptionRemote(owner, control)
        val status = remote.read("send-state", mapOf("peer" to entry.contactJid))
        val negotiation = status["negotiation"] as? Map<*, *>
        // A negotiation in the reply must name this peer and be locked, and its presence makes
        // authorization demand a locked state.
        if (negotiation != null) require(negotiation["peer"] == entry.contactJid && negotiation["locked"] == true)
        DirectSendAuthorization.requireAllowed(
            status,
            publicKeys,
            identity,
            pin,
            build,
            requireLocked = negotiation != null,
        )
        val store = outbox(owner)
        val content = store.readDraft(id)
        val files = EncryptedAttachmentFiles(context)
        // Local copies of attachments that already have a URL are removed first.
        files.remove(owner, content.attachments.filter { attachment -> attachment.url != null })
        content.attachments.filter { attachment -> attachment.url == null }.forEach { attachment ->
            check(connection() === client && client.isAuthenticated && account() == owner)
            val file = files.file(owner, attachment.id)
            val callContext = coroutineContext
            // The callback runs during file verification, so cancellation or an account switch
            // aborts it.
            AttachmentFileCipher.requireSealedFile(file, attachment) {
                callContext.ensureActive()
                check(account() == owner)
            }
            val upload = uploadAttachment
                ?: throw IllegalArgumentException("encryption_attachment_upload_unavailable")
            val url = upload(file, owner, attachment)
            check(account() == owner)
            // The URL must be stored in the draft before the local sealed file is deleted. If
            // storing fails, the file stays for a later attempt.
            check(store.attachmentUploaded(id, attachment.id, url))
            file.delete()
            // Failure to discard the per-attachment upload secret is ignored.
            runCatching { EncryptedAttachmentUpload(secrets).discard(owner, attachment.id) }
        }
    }

    // Returns the outbox id that store.stage gives back. Within the block the local keys shadows
    // the repository, so this.keys names the repository. The snapshot is compared again inside the
    // stage callback.
    suspend fun enqueueAttachments(
        owner: String,
        peer: String,
        sources: List<java.io.File>,
        reply: ChatMessage?,
        body: String = context.getString(R.string.encrypted_message_unavailable),
        actions: EncryptedNavigationActions? = null,
    ): Long? {
        return EncryptedAttachmentFiles.allocated {
            // The peer must be a bare JID (no resource part) and must differ from the owner.
            require(account() == owner && !peer.contains('/') && peer != owner)
            val epoch = pins.read(owner, peer)
            requireNotNull(epoch)
            val keys = requireNotNull(this.keys.current(owner))
            epoch.requireCurrent()
            require(this.keys.pendingRotation(owner) == null && this.keys.pendingRecovery(owner) == null)
            // A reply must point into this same one-to-one conversation and must not be retracted.
            // Its sender is recorded as the owner or the peer.
            val replyPointer = reply?.let {
                require(
                    it.ownerJid == owner && it.contactJid == peer && !it.isGroupChat && !it.isRetracted,
                )
                EncryptedTextContent.Reply(
                    stanzaId = requireNotNull(it.stanzaId),
                    sender = if (it.isSentByMe) owner else peer,
                )
            }
            // The account is checked after each source is staged.
            val encryptedAttachments = EncryptedAttachmentFiles(context).stage(owner, peer, sources) { check(account() == owner) }
            val packet = EncryptedTextContent(
                body = body,
                reply = replyPointer,
                attachments = encryptedAttachments,
                actions = actions,
            )
            val store = outbox(owner)
            // Runs inside staging. If the owner's public epoch differs from the snapshot taken
            // above, for example after a key rotation in between, staging is refused.
            store.stage(peer, packet) {
                check(account() == owner)
                epoch.requireCurrent()
                val current = requireNotNull(this.keys.current(owner))
                require(
                    PeerTrustStore.same(
                        PublicAccountEpoch.from(current),
                        PublicAccountEpoch.from(keys),
                    ),
                )
            }
        }
    }

    // Returns null when neither the fast path nor requiresProtection calls for protection;
    // otherwise it returns the staged id or throws.
    suspend fun enqueueIfProtected(
        owner: String,
        peer: String,
        body: String,
        reply: ChatMessage?,
        forwarded: Boolean = false,
        stanzaId: String = StringUtils.secureUniqueRandomString(),
        viewOnce: EncryptedViewOnce? = null,
        navigationActions: EncryptedNavigationActions? = null,
    ): Long? {
        check(account() == owner)
        val mayRetryTrustedPeer = !peer.contains('/') && peer != owner &&
            peer.substringAfter('@') == owner.substringAfter('@') &&
            knownProtected(owner, peer) && pins.read(owner, peer) != null
        if (!mayRetryTrustedPeer && !requiresProtection(owner, peer)) return null
        val epoch = pins.read(owner, peer)
        val keys = this.keys.current(owner)
        // A protected peer without a pin fails with this code instead of falling back to
        // plaintext.
        if (epoch == null) throw IllegalArgumentException("encryption_peer_comparison_required")
        requireNotNull(keys)
        epoch.requireCurrent()
        require(this.keys.pendingRotation(owner) == null && this.keys.pendingRecovery(owner) == null)
        val trustedReply = reply?.let {
            require(it.ownerJid == owner && it.contactJid == peer && !it.isGroupChat && !it.isRetracted)
            EncryptedTextContent.Reply(
                stanzaId = requireNotNull(it.stanzaId),
                sender = if (it.isSentByMe) owner else peer,
            )
        }
        // stanzaId defaults to a fresh secure random string, so each call gets a distinct id
        // unless the caller passes one.
        return outbox(owner).stage(
            peer = peer,
            content = EncryptedTextContent(
                body = body,
                reply = trustedReply,
                forwarded = forwarded,
                viewOnce = viewOnce,
                actions = navigationActions,
            ),
            stanzaId = stanzaId,
        ) {
            // Same epoch comparison as in enqueueAttachments: the keys read before staging must
            // still be current.
            check(account() == owner)
            epoch.requireCurrent()
            val currentPublic = requireNotNull(this.keys.current(owner))
            require(
                PeerTrustStore.same(
                    PublicAccountEpoch.from(currentPublic),
                    PublicAccountEpoch.from(keys),
                )
            )
        }
    }

    // Ensures a pin for a same-domain bare peer. An existing pin is kept unless refresh is set.
    suspend fun preparePeerForRead(
        owner: String,
        peer: String,
        refresh: Boolean = false,
    ) {
        check(account() == owner)
        require(
            !peer.contains('/') && peer != owner &&
                peer.substringAfter('@') == owner.substringAfter('@'),
        )
        // An existing pin is kept unless refresh asks for a new fetch from the server.
        if (!refresh && pins.read(owner, peer) != null) return
        requireNotNull(keys.current(owner))
        // ensure returns whether the trust state changed; listeners hear only of real changes.
        val changed = automatic(owner).ensure(peer, refresh)
        if (changed) reportTrustChanged(owner)
    }

    // Checks run from cheapest to most expensive: resource, foreign-domain or self JIDs give false
    // at once. With no pin, no encrypted history and no own keys, it answers false without any
    // network call. Otherwise the server decides.
    suspend fun requiresProtection(owner: String, peer: String): Boolean {
        check(account() == owner)
        if (
            peer.contains('/') ||
            peer.substringAfter('@') != owner.substringAfter('@') ||
            peer == owner
        ) {
            return requiresProtectionResult(owner, peer, false)
        }
        val dao = database.chatMessageDao()
        val mayHaveProtectedContent = pins.read(owner, peer) != null ||
            dao.hasEncryptedConversation(owner, peer)
        // Example: a new contact on an account that never created keys gives false here.
        if (!mayHaveProtectedContent && keys.current(owner) == null) {
            return requiresProtectionResult(owner, peer, false)
        }
        val remote = XmppAccountEncryptionRemote(owner, control)
        val fields = try {
            remote.read("conversation-negotiation", mapOf("peer" to peer))
        } catch (error: XMPPException.XMPPErrorException) {
            // Only a feature-not-implemented error falls back to the single-conversation query.
            if (error.stanzaError.condition != StanzaError.Condition.feature_not_implemented) {
                throw error
            }
            remote.read("conversation", mapOf("peer" to peer))
        }
        // The reply must echo the queried peer and carry a boolean locked, or the call throws.
        require(fields["peer"] == peer && fields["locked"] is Boolean)
        check(account() == owner)
        // The result is always the server's locked value. Bootstrapping the peer pin happens only
        // when the server reports locked and ready and the owner has both keys and an identity.
        if (
            fields["locked"] != true ||
            fields["ready"] != true ||
            keys.current(owner) == null ||
            keys.identity(owner) == null
        ) {
            return requiresProtectionResult(owner, peer, fields["locked"] == true)
        }
        val changed = automatic(owner).ensure(peer)
        if (changed) reportTrustChanged(owner)
        return requiresProtectionResult(owner, peer, fields["locked"] == true)
    }

    // Does nothing when the entry is missing, the message is gone or retracted, or the entry was
    // already dispatched and no uncertain retry is allowed. Entries past STAGED skip the upload
    // stage and go straight to dispatch.
    suspend fun send(
        owner: String,
        id: Long,
        allowUncertainRetry: Boolean = false,
    ) {
        check(account() == owner)
        val entry = database.encryptedOutboxDao().read(owner, id) ?: return
        if (entry.phase == EncryptedOutboxPhase.DISPATCHED && !allowUncertainRetry) return
        val message = database.chatMessageDao().findOwnedMessage(id, owner)
        if (message == null || message.isRetracted) return
        if (entry.phase != EncryptedOutboxPhase.STAGED) {
            dispatch.withLock(owner to entry.contactJid) {
                sendDispatched(owner, id, allowUncertainRetry)
            }
            return
        }
        val store = outbox(owner)
        val content = store.readDraft(id)
        val files = EncryptedAttachmentFiles(context)
        // Cleans local copies and upload secrets of attachments uploaded in an earlier partial
        // attempt before the remaining uploads start.
        files.remove(owner, content.attachments.filter { attachment -> attachment.url != null })
        content.attachments.filter { attachment -> attachment.url != null }.forEach {
            runCatching { EncryptedAttachmentUpload(secrets).discard(owner, it.id) }
        }
        if (content.attachments.any { attachment -> attachment.url == null }) {
            // Uploads hold the global semaphore but not the per-conversation lock.
            uploads.withPermit { uploadStagedAttachments(owner, id) }
        }
        dispatch.withLock(owner to entry.contactJid) {
            sendDispatched(owner, id, allowUncertainRetry)
        }
    }

    // Re-reads the entry and the message under the lock, since another send may have changed them
    // while this one waited.
    private suspend fun sendDispatched(
        owner: String,
        id: Long,
        allowUncertainRetry: Boolean,
    ) {
        val client = requireNotNull(connection())
        require(client.isAuthenticated && account() == owner)
        val entry = database.encryptedOutboxDao().read(owner, id) ?: return
        if (entry.phase == EncryptedOutboxPhase.DISPATCHED && !allowUncertainRetry) return
        val message = database.chatMessageDao().findOwnedMessage(id, owner)
        if (message == null || message.isRetracted) return
        var pin = requireNotNull(pins.read(owner, entry.contactJid))
        val keys = requireNotNull(this.keys.current(owner))
        val identity = requireNotNull(this.keys.identity(owner))
        require(this.keys.pendingRotation(owner) == null && this.keys.pendingRecovery(owner) == null)
        val store = outbox(owner)
        // Current send state of this conversation on the server.
        val status = coroutineScope {
            XmppAccountEncryptionRemote(owner, control).read("send-state", mapOf("peer" to entry.contactJid))
        }
        val negotiation = status["negotiation"] as? Map<*, *>
        if (negotiation != null) require(negotiation["peer"] == entry.contactJid && negotiation["locked"] == true)
        val peerState = status["peer"] as? Map<*, *>
        // The server knows a newer peer epoch than the pinned one: refresh the pin first.
        if (peerState != null && EncryptionNumbers.long(peerState["epoch"]) > pin.current.epoch) {
            val changed = automatic(owner).ensure(entry.contactJid, true)
            if (changed) reportTrustChanged(owner)
            pin = requireNotNull(pins.read(owner, entry.contactJid))
        }
        DirectSendAuthorization.requireAllowed(
            status,
            keys,
            identity,
            pin,
            build,
            requireLocked = negotiation != null,
        )
        // The same connection object must still be authenticated for the same account before the
        // outbox entry is advanced.
        check(connection() === client && client.isAuthenticated && account() == owner)
        // Both steps take the key repository and the verified pin; begin returns the packet that
        // goes on the wire.
        store.prepareForVerifiedPeer(id, this.keys, pin)
        val packet = store.beginForVerifiedPeer(id, this.keys, pin)
        require(this.keys.pendingRotation(owner) == null && this.keys.pendingRecovery(owner) == null)
        check(connection() === client && client.isAuthenticated)
        check(account() == owner)
        // Re-read so that a message retracted during preparation is not sent.
        val current = database.chatMessageDao().findOwnedMessage(id, owner)
        if (current != null && !current.isRetracted) client.sendStanza(packet.toMessage(context))
    }

}
