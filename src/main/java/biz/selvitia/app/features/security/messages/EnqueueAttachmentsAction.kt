/*
 * Stages local files as attachments of one encrypted direct message and stores that message in the
 * owner's outbox, returning the value the outbox staging yields. invoke first requires a protected
 * peer with a pin observation, a current key and no pending rotation or recovery. It then copies
 * the sources into attachment storage and, if storage is full, frees orphaned files once and
 * retries. Account and cancellation checks run between steps and again after the outbox stores the
 * entry. On any failure the outbox row and staged files are removed before the error is rethrown.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import unnamed.VectorPathHelpers

private class EnqueueAttachmentsAction(
    private val transport: DirectEncryptedChatTransport,
    private val owner: String,
    private val peer: String,
    private val message: ChatMessage?,
    private val sources: List<File>,
    private val stableId: String?,
    private val body: String,
    private val forwarded: Boolean,
    private val actions: EncryptedNavigationActions?
) : suspend () -> Long {
    override suspend fun invoke(): Long {
        // Proven needs both a known-protected peer and a stored pin; otherwise requiresProtection
        // must hold or the action stops.
        val proven = transport.knownProtected(owner, peer) && transport.pins.read(owner, peer) != null
        if (!proven && !transport.requiresProtection(owner, peer)) {
            throw IllegalStateException("Check failed.")
        }
        // The pin is read again because requiresProtection alone may have passed without one; a
        // missing pin throws IllegalArgumentException here.
        val observation = requireNotNull(transport.pins.read(owner, peer))
        observation.requireCurrent()
        // This key is compared again inside afterStore, so a key change during staging makes that
        // callback return false.
        val current = requireNotNull(transport.keys.current(owner))
        require(transport.keys.pendingRotation(owner) == null && transport.keys.pendingRecovery(owner) == null)
        val repliedTo = message?.let {
            // Replies must target an unretracted message in this same one-to-one conversation; the
            // quoted author is the owner for own messages and the peer otherwise.
            require(it.ownerJid == owner && it.contactJid == peer && !it.isGroupChat && !it.isRetracted)
            EncryptedTextContent.Reply(requireNotNull(it.stanzaId), if (it.isSentByMe) owner else peer)
        }
        // Captured once so the storage callback checks this coroutine's cancellation from inside
        // stage.
        val coroutineContext = currentCoroutineContext()
        val attachments = EncryptedAttachmentFiles(transport.context)
        val ensureStillActive = { requireAccountActive(coroutineContext, transport, owner) }
        val staged = try {
            attachments.stage(owner, peer, sources, ensureStillActive)
        } catch (_: AttachmentStorageFull) {
            // Keep files still referenced by unsent drafts, drop the rest and try again.
            val retained = mutableSetOf<String>()
            for (entryId in transport.database.encryptedOutboxDao().retainedIds(owner)) {
                ensureStillActive()
                // Only attachments whose url is still null go into the keep set.
                retained += transport.outbox(owner).readDraft(entryId).attachments.filter { it.url == null }.map { it.id }
            }
            ensureStillActive()
            attachments.removeOrphans(owner, retained)
                .forEach { runCatching { EncryptedAttachmentUpload(transport.secrets).discard(owner, it) } }
            // A second AttachmentStorageFull is not caught and reaches the caller.
            attachments.stage(owner, peer, sources, ensureStillActive)
        }
        // The same id drives both staging and the cleanup below, so a failed stage can find its
        // row.
        val resolvedStableId = stableId ?: VectorPathHelpers.randomId()
        return try {
            check(transport.account() == owner)
            observation.requireCurrent()
            transport.outbox(owner).stage(
                contactJid = peer,
                content = EncryptedTextContent(
                    body = body,
                    reply = repliedTo,
                    forwarded = forwarded,
                    attachments = staged,
                    actions = actions
                ),
                stableId = resolvedStableId,
                afterStore = { _, _ ->
                    requireAccountActive(currentCoroutineContext(), transport, owner)
                    observation.requireCurrent()
                    transport.keys.current(owner) == current
                }
            )
        } catch (error: Throwable) {
            // NonCancellable lets cleanup run even when the failure is a cancellation; separate
            // runCatching blocks keep one failing step from skipping the other.
            withContext(NonCancellable + Dispatchers.IO) {
                runCatching {
                    val dao = transport.database.encryptedOutboxDao()
                    dao.expire(owner, resolvedStableId, "plaintext attachment staging cancelled")
                    // With no row for the stable id, deletion is skipped.
                    dao.deleteById(dao.idForStable(owner, resolvedStableId) ?: return@runCatching)
                }
                runCatching { attachments.discard(owner, resolvedStableId, staged) }
            }
            throw error
        }
    }

    companion object {
        /**
         * Throws CancellationException when the coroutine is inactive and IllegalStateException
         * when the transport now serves another account.
         */
        fun requireAccountActive(
            context: CoroutineContext,
            transport: DirectEncryptedChatTransport,
            accountJid: String
        ) {
            context.ensureActive()
            check(transport.account() == accountJid)
        }
    }
}
