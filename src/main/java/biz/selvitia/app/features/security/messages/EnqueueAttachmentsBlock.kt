/*
 * Stages local files as attachments of an encrypted direct message to one peer and queues that
 * message in the owner's outbox, returning the Long that the outbox store's stage call yields.
 * Before staging, invoke checks that the peer is protected and pinned, that the pin is current,
 * that an identity key exists and that no key rotation or recovery is pending. Each later step
 * re-checks through ensureAccountCurrent that the caller is still active and the account has not
 * switched. If anything fails after staging, the bundle, account drain and staged files are
 * cleaned up before the error is rethrown.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import unnamed.CryptoPrimitives

internal class EnqueueAttachmentsBlock(
    private val transport: DirectEncryptedChatTransport,
    private val owner: String,
    private val peer: String,
    private val replyTo: ChatMessage?,
    private val sources: List<File>,
) {
    suspend operator fun invoke(): Long {
        // && binds tighter than ||, so either case passes here; either way the pin read below must
        // be non-null.
        val trusted = transport.knownProtected(owner, peer) && transport.pins.read(owner, peer) != null ||
            transport.requiresProtection(owner, peer)
        check(trusted)
        val pin = requireNotNull(transport.pins.read(owner, peer))
        pin.requireCurrent()
        val identity = requireNotNull(transport.keys.current(owner))
        require(transport.keys.pendingRotation(owner) == null && transport.keys.pendingRecovery(owner) == null)
        val replyRef = replyTo?.let { reply ->
            require(reply.ownerJid == owner && reply.contactJid == peer && !reply.isGroupChat && !reply.isRetracted)
            val replyStanza = requireNotNull(reply.stanzaId)
            val author = if (reply.isSentByMe) owner else peer
            EncryptedTextContent.Reply(replyStanza, author)
        }
        // Captured so that ensureCurrent checks cancellation of this caller's job, wherever
        // staging later invokes it.
        val context = coroutineContext
        val attachmentFiles = EncryptedAttachmentFiles(transport.context)
        val ensureCurrent = { ensureAccountCurrent(context, transport, owner) }
        val staged = try {
            attachmentFiles.stage(owner, peer, sources, ensureCurrent)
        } catch (full: AttachmentStorageFull) {
            // Out of space: keep the files still referenced by retained outbox drafts,
            // drop the orphaned ones and try staging once more.
            val retained = LinkedHashSet<String>()
            for (id in transport.database.encryptedOutboxDao().retainedIds(owner)) {
                ensureCurrent()
                val draft = transport.outbox(owner).readDraft(id)
                // Only attachments with no url yet keep their staged files.
                retained.addAll(draft.attachments.filter { it.url == null }.map { it.id })
            }
            ensureCurrent()
            for (orphan in attachmentFiles.removeOrphans(owner, retained)) {
                // runCatching keeps one failed discard from stopping cleanup of the rest.
                runCatching { EncryptedAttachmentUpload(transport.secrets).discard(owner, orphan) }
            }
            // A second failure propagates as is, with nothing staged to clean up.
            attachmentFiles.stage(owner, peer, sources, ensureCurrent)
        }
        // Created before the try so that the catch block can discard the same bundle.
        val bundleKey = CryptoPrimitives.newId()
        try {
            check(transport.account() == owner)
            pin.requireCurrent()
            val store = transport.outbox(owner)
            // Attachment-only message: the body stays empty.
            val content = EncryptedTextContent(
                body = "",
                reply = replyRef,
                attachments = staged,
            )
            return store.stage(
                peer = peer,
                content = content,
                bundleKey = bundleKey,
            ) {
                // Runs inside the outbox stage call, checking that the account, pin and identity
                // key still match the values checked at the start.
                check(transport.account() == owner)
                pin.requireCurrent()
                check(transport.keys.current(owner) == identity)
            }
        } catch (cause: Throwable) {
            // Clean up regardless of cancellation, then rethrow.
            withContext(NonCancellable + Dispatchers.IO) {
                transport.outbox(owner).discardBundle(bundleKey)
                transport.drainAccount(owner)
                attachmentFiles.discard(staged)
            }
            throw cause
        }
    }

    private companion object {
        fun ensureAccountCurrent(
            context: CoroutineContext,
            transport: DirectEncryptedChatTransport,
            account: String,
        ) {
            // Throws CancellationException when the caller was cancelled, then
            // IllegalStateException when the account has changed.
            context.ensureActive()
            check(transport.account() == account)
        }
    }
}
