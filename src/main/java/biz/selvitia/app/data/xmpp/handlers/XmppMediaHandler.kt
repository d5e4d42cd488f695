/*
 * Uploads media over XMPP HTTP file upload and sends the resulting links as chat or group
 * messages, reporting progress, errors and a transfer phase through state flows. Batched files are
 * first staged into a persistent outbox, keyed by the bare JID of the account that staged them. A
 * single worker coroutine started by resumePendingUploads then takes one entry at a time: it
 * uploads the file, checkpoints the URL, sends the message and removes the entry, backing off on
 * transient failures. Staging, cancellation and connection changes coordinate through the
 * cancelling and newlyStaged flags, stagingMutex and the outboxJob handle. Direct paths such as
 * stickers, encrypted blobs and scene assets upload at once under their own mutexes.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import android.util.Log
import biz.selvitia.app.R
import biz.selvitia.app.core.util.media.MediaHttpUpload
import biz.selvitia.app.core.util.media.MediaUploadOutbox
import biz.selvitia.app.core.util.media.OOBData
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedAttachmentUpload
import biz.selvitia.app.util.XmppErrorTranslator
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPConnection
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StanzaError
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smackx.httpfileupload.HttpFileUploadManager
import org.jxmpp.jid.impl.JidCreate
import org.jivesoftware.smack.util.StringUtils

/**
 * The callbacks supply sending, persistence, owner lookup and JID normalization. uploadOperation,
 * when non-null, replaces uploadToServer for scene and account assets only.
 * requireLegacyMediaAllowed returns Unit, so it can refuse a send only by throwing; its default
 * accepts every peer.
 */
internal class XmppMediaHandler(
    context: Context,
    scope: CoroutineScope,
    internal val normalizeRoomJid: (String) -> String,
    internal val normalizeUserJid: (String) -> String,
    internal val sendGroupMessage: suspend (
        roomJid: String,
        body: String,
        messageId: String,
        resultReason: MediaAlbumExtension?,
        oobUrl: String?,
        replyTo: ChatMessage?
    ) -> Unit,
    internal val sendMessage: suspend (
        to: String,
        body: String,
        messageId: String,
        resultReason: MediaAlbumExtension?,
        oobUrl: String?,
        replyTo: ChatMessage?
    ) -> Unit,
    private val currentOwner: () -> String?,
    internal val persistOutgoingMediaMessage: suspend (
        recipient: String,
        messageId: String,
        outgoing: Boolean,
        url: String,
        encryptedPayloadJson: String?,
        stanzaId: String
    ) -> Unit,
    internal val uploadOperation: (suspend (
        connection: AbstractXMPPConnection,
        file: File
    ) -> String)? = null,
    private val requireLegacyMediaAllowed: suspend (
        peerJid: String,
        isGroupChat: Boolean
    ) -> Unit = { _, _ -> }
) : XmppBaseHandler(context, scope) {
    // True while a direct sticker upload or an outbox entry is in progress. The outbox worker
    // clears it only if its connection is still current, because onConnectionChanged has already
    // reset it otherwise.
    private val _isUploading = MutableStateFlow(false)
    val isUploading: StateFlow<Boolean> = _isUploading.asStateFlow()

    // User-facing text from uploadErrorMessage or a fixed resource string; null means no error is
    // shown. The outbox worker clears it at the start of each attempt.
    private val _uploadError = MutableStateFlow<String?>(null)
    val uploadError: StateFlow<String?> = _uploadError.asStateFlow()

    // uploadMutex makes outbox entries, sticker uploads and encrypted uploads wait for each other.
    // flashUploadMutex covers uploadFile and scene assets separately, so those can run alongside a
    // queued transfer.
    private val uploadMutex = Mutex()
    private val flashUploadMutex = Mutex()
    // Guards upload service discovery so that concurrent first uploads on one connection run
    // discovery only once.
    private val uploadDiscoveryMutex = Mutex()

    // Fraction from 0 to 1 of the current upload. The default onProgress of uploadToServer writes
    // it, and the outbox worker resets it to 0 for each entry.
    private val _uploadProgress = MutableStateFlow(0f)
    val uploadProgress: StateFlow<Float> = _uploadProgress.asStateFlow()

    // PREPARING covers staging and QUEUED means staged without an authenticated connection.
    // UPLOADING and SENDING apply per entry, RETRY_WAIT covers backoff, and FAILED follows a
    // permanent error or the sixth consecutive transient one. CANCELLING and CANCELLED bracket
    // cancelPendingUploads.
    enum class TransferPhase { IDLE, PREPARING, QUEUED, UPLOADING, SENDING, RETRY_WAIT, FAILED, CANCELLING, CANCELLED }
    // While uploading, index is 1-based (entry.index + 1), count is the batch size and pending is
    // the number of outbox entries left. retryAt is a wall-clock time in milliseconds, and attempt
    // is the 1-based try of the current entry.
    data class TransferState(val phase: TransferPhase = TransferPhase.IDLE, val index: Int = 0, val count: Int = 0, val pending: Int = 0, val recipient: String = "", val retryAt: Long = 0L, val attempt: Int = 1, val error: String? = null)

    private val _transferState = MutableStateFlow(TransferState())
    val transferState: StateFlow<TransferState> = _transferState.asStateFlow()

    // Conflated, so several retry requests during one backoff wait collapse into a single wake-up.
    internal val retrySignal = Channel<Unit>(Channel.CONFLATED)
    // Serializes staging into the outbox with cancellation.
    private val stagingMutex = Mutex()
    // Holds staged files per owner across worker passes, cancellation and reconnects. Once
    // checkpointed, an entry keeps its upload URL.
    internal val outbox = MediaUploadOutbox(context)
    // Set only by cancelPendingUploads and cleared in its finally block. While it is set, staging
    // leaves the transfer state alone and no worker is started or restarted.
    @Volatile internal var cancelling = false
    // Set when files are staged while the worker is running, so that the worker's completion
    // handler starts another pass for files it may have missed. The worker clears it at the top of
    // each loop, because it rereads the outbox there.
    @Volatile private var newlyStaged = false
    // The single outbox worker. resumePendingUploads starts a new one only when this is null or
    // completed.
    private var outboxJob: Job? = null
    // Number of outbox entries for the current owner, refreshed after staging and on every worker
    // pass.
    private val _pendingUploads = MutableStateFlow(0)
    val pendingUploads: StateFlow<Int> = _pendingUploads.asStateFlow()

    // Accepts only HTTPS URLs whose host is exactly the named domain or one of its subdomains.
    // Anything else fails the require and throws IllegalArgumentException, including a host that
    // ends with the name but lacks the separating dot, or a value that does not parse.
    private fun requireKlipyMediaUrl(value: String) {
        val parsed = value.toHttpUrlOrNull()
        val host = parsed?.host
        require(parsed?.isHttps == true &&
            (host == "klipy.com" || host?.endsWith(".klipy.com") == true)) {
            "Untrusted KLIPY media URL"
        }
    }

    // Sets a user-visible error and returns null instead of throwing. It checks, in order, for an
    // authenticated connection, a readable regular file, a non-empty file and a size of at most
    // 104,857,600 bytes (100 MiB). A zero-byte file or a directory is refused before any slot is
    // requested.
    private fun requireUploadReady(file: File): AbstractXMPPConnection? {
        val activeConnection = getConnection()
        if (activeConnection == null || !activeConnection.isAuthenticated) {
            _uploadError.value = context.getString(R.string.no_connection_error)
            return null
        }
        if (!file.isFile || !file.canRead()) {
            _uploadError.value = context.getString(R.string.error_upload_file_unavailable)
            return null
        }
        val size = file.length()
        if (size <= 0L) {
            _uploadError.value = context.getString(R.string.error_upload_file_empty)
            return null
        }
        if (size > 104_857_600L) {
            _uploadError.value = context.getString(R.string.error_file_too_large)
            return null
        }
        return activeConnection
    }

    // Builds one album item whose body and OOB link are both the upload URL. Its origin id also
    // becomes the stanza id, so the persisted record and the sent stanza share one id. Only
    // one-to-one messages are persisted here, with the serialized stanza as the payload.
    private suspend fun sendAlbumMediaMessage(
        activeConnection: XMPPConnection,
        to: String,
        fileUrl: String,
        albumId: String,
        index: Int,
        count: Int,
        isGroupChat: Boolean,
        replyTo: ChatMessage? = null
    ) {
        val targetJid = if (isGroupChat) JidCreate.entityBareFrom(normalizeRoomJid(to)) else JidCreate.from(normalizeUserJid(to))
        val originId = StringUtils.secureUniqueRandomString()
        val message = activeConnection.getStanzaFactory()
            .buildMessageStanza()
            .to(targetJid)
            .ofType(if (isGroupChat) Message.Type.groupchat else Message.Type.chat)
            .setBody(fileUrl)
            .addExtension(OOBData(fileUrl, null))
            .addExtension(MediaAlbumExtension(albumId, index, count))
            .addExtension(OriginIdExtension(originId))
            .apply { MessageReplyExtension.from(replyTo)?.let { addExtension(it) } }
            .build()
            .also { it.stanzaId = originId }
        activeConnection.sendStanza(message)
        if (!isGroupChat) {
            persistOutgoingMediaMessage(to, fileUrl, false, fileUrl, message.toXML(XmlEnvironment.EMPTY).toString(), message.stanzaId)
        }
    }

    // Has the same shape as an album item but carries the pack name. The sticker and OOB
    // extensions are added to the built message before it is sent. In one-to-one chats a
    // persistence failure is only logged, because the stanza has already gone out.
    private suspend fun sendStickerMessage(activeConnection: XMPPConnection, to: String, fileUrl: String, packName: String, isGroupChat: Boolean, replyTo: ChatMessage? = null) {
        val stickerExtension = StickerExtension(packName)
        if (isGroupChat) {
            val roomJid = JidCreate.entityBareFrom(normalizeRoomJid(to))
            val stickerOriginId = StringUtils.secureUniqueRandomString()
            val msg = activeConnection.stanzaFactory.buildMessageStanza()
                .to(roomJid).ofType(Message.Type.groupchat).setBody(fileUrl)
                .addExtension(OriginIdExtension(stickerOriginId))
                .apply { MessageReplyExtension.from(replyTo)?.let { addExtension(it) } }.build()
            msg.stanzaId = stickerOriginId
            msg.addExtension(stickerExtension)
            msg.addExtension(OOBData(fileUrl, null))
            activeConnection.sendStanza(msg)
        } else {
            val targetJid = JidCreate.from(normalizeUserJid(to))
            val messageId = StringUtils.secureUniqueRandomString()
            val msg = activeConnection.stanzaFactory.buildMessageStanza()
                .to(targetJid).ofType(Message.Type.chat).setBody(fileUrl)
                .addExtension(OriginIdExtension(messageId))
                .apply { MessageReplyExtension.from(replyTo)?.let { addExtension(it) } }.build()
            msg.stanzaId = messageId
            msg.addExtension(stickerExtension)
            msg.addExtension(OOBData(fileUrl, null))
            activeConnection.sendStanza(msg)
            runCatching {
                persistOutgoingMediaMessage(to, fileUrl, false, fileUrl, msg.toXML(XmlEnvironment.EMPTY).toString(), msg.stanzaId)
            }.onFailure { Log.w("XmppMediaHandler", "Sticker sent but local persistence failed", it) }
        }
    }

    // Returns false without touching state when the caller's owner is missing or no longer
    // current. The owner is checked again under the mutex and once more on the IO thread. An
    // account switch between these checks therefore fails check() and shows up as a FAILED
    // transfer, instead of staging files for the wrong account.
    private suspend fun stageAndSendFiles(to: String, files: List<File>, isGroupChat: Boolean, replyTo: ChatMessage?, expectedOwner: String?): Boolean {
        if (expectedOwner == null || expectedOwner != currentOwner()) return false
        try {
            requireLegacyMediaAllowed(to, isGroupChat)
            stagingMutex.withLock {
                check(currentOwner() == expectedOwner)
                // PREPARING is shown only when no worker is running, so a staging call does not
                // overwrite the live UPLOADING or RETRY_WAIT state of an active batch.
                if (outboxJob?.isActive != true && !cancelling)
                    _transferState.value = TransferState(
                        TransferPhase.PREPARING,count = files.size,recipient = to)
                withContext(Dispatchers.IO) {
                    check(currentOwner() == expectedOwner)
                    // At most MAX_MEDIA_BATCH_SIZE files are staged per call; given 12 files, only
                    // the first 10 are kept.
                    outbox.stage(expectedOwner,to,isGroupChat,files.take(MAX_MEDIA_BATCH_SIZE),replyTo)
                }
                // A running worker may already have read the outbox, so this flag asks its
                // completion handler to run another pass.
                newlyStaged = outboxJob?.isActive == true
                _pendingUploads.value = withContext(Dispatchers.IO) { outbox.entries(expectedOwner).size }
                // Without an authenticated connection no worker will start, so the batch shows as
                // QUEUED until onConnectionChanged resumes it.
                if ((getConnection()?.isAuthenticated != true) && !cancelling)
                    _transferState.value = TransferState(TransferPhase.QUEUED,pending = _pendingUploads.value,count = files.size,recipient = to)
            }
            // Returns early by itself if a worker is already active or no authenticated connection
            // exists.
            resumePendingUploads()
            return true
        } catch (error: Exception) {
            // Cancellation is rethrown so the caller's coroutine cancels normally instead of
            // showing a failure.
            if (error is CancellationException) throw error
            _uploadError.value = uploadErrorMessage(error)
            _transferState.value = TransferState(TransferPhase.FAILED, pending = _pendingUploads.value, error = _uploadError.value)
            return false
        }
    }

    // Thrown when discovery finishes without finding an upload service. uploadErrorMessage finds
    // it anywhere in a cause chain.
    internal class UploadServiceUnavailableException : IllegalStateException()

    // Walks the cause chain twice: first for the unavailable-service marker, then for the first
    // XMPP error condition. An error wrapped in another exception therefore still maps to its
    // specific message. For example, an IOException caused by an XMPPErrorException with condition
    // forbidden yields error_upload_forbidden, and anything unmatched goes to XmppErrorTranslator.
    private fun uploadErrorMessage(error: Throwable): String {
        generateSequence(error){it.cause}.firstNotNullOfOrNull{it as? UploadServiceUnavailableException}?.let{
            return context.getString(R.string.error_upload_service_unavailable)
        }
        val condition = generateSequence(error) { it.cause }
            .filterIsInstance<XMPPException.XMPPErrorException>()
            .firstOrNull()?.stanzaError?.condition
        return when (condition) {
            StanzaError.Condition.forbidden -> context.getString(R.string.error_upload_forbidden)
            StanzaError.Condition.not_acceptable -> context.getString(R.string.error_file_too_large)
            StanzaError.Condition.resource_constraint -> context.getString(R.string.error_upload_capacity)
            StanzaError.Condition.service_unavailable,
            StanzaError.Condition.item_not_found -> context.getString(R.string.error_upload_service_unavailable)
            else -> XmppErrorTranslator.translate(context, error)
        }
    }

    // The first check runs outside the lock for the common case. The second, inside the lock,
    // ensures that concurrent callers run discoverUploadService only once. If discovery completes
    // without finding a service, the call throws UploadServiceUnavailableException.
    private suspend fun uploadManager(activeConnection: AbstractXMPPConnection): HttpFileUploadManager {
        val uploadManager = HttpFileUploadManager.getInstanceFor(activeConnection)
        if (uploadManager.isUploadServiceDiscovered) return uploadManager
        uploadDiscoveryMutex.withLock {
            if (!uploadManager.isUploadServiceDiscovered) {
                uploadManager.discoverUploadService()
            }
        }
        if (!uploadManager.isUploadServiceDiscovered) throw UploadServiceUnavailableException()
        return uploadManager
    }

    // The default onProgress divides by total clamped to at least 1, so a total of 0 cannot divide
    // by zero. For example, 512 of 1024 bytes gives 0.5.
    suspend fun uploadToServer(
        activeConnection: AbstractXMPPConnection,
        file: File,
        queued: Boolean = false,
        onProgress: (Long, Long) -> Unit = { uploaded, total ->
            _uploadProgress.value = (uploaded.toFloat() / total.coerceAtLeast(1L)).coerceIn(0f, 1f)
        }
    ): String {
        val manager = uploadManager(activeConnection)
        val contentType = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        // The slot is requested lazily inside MediaHttpUpload.upload, with the guessed MIME type
        // or application/octet-stream when the file name gives none. Queued outbox uploads pass 1
        // as the last argument and direct uploads pass 3; the outbox loop applies its own backoff
        // between attempts.
        return MediaHttpUpload.upload(file, contentType, {
            val slot = manager.requestSlot(file.name, file.length(), contentType)
            MediaHttpUpload.Slot(slot.putUrl.toString(), slot.getUrl.toString(), slot.headers ?: emptyMap())
        }, onProgress, if (queued) 1 else 3)
    }

    // Synchronized with onConnectionChanged and resumePendingUploads, so the cancelling flag,
    // outboxJob and newlyStaged are read and set together. Returns at once if a cancel is already
    // running or no owner is signed in; the work itself runs in the handler scope.
    @Synchronized
    fun cancelPendingUploads() {
        if (cancelling) return
        val owner = currentOwner() ?: return
        cancelling = true
        newlyStaged = false
        _transferState.value = _transferState.value.copy(phase = TransferPhase.CANCELLING)
        scope.launch {
            try {
                // Stop the outbox worker before taking the staging mutex.
                outboxJob?.cancelAndJoin()
                // discard first waits for any staging call in progress to finish, then removes the
                // owner's entries. Its result becomes the CANCELLED count.
                val removed = stagingMutex.withLock {
                    withContext(Dispatchers.IO) { outbox.discard(owner) }
                }
                _pendingUploads.value = 0
                _uploadError.value = null
                _transferState.value = TransferState(TransferPhase.CANCELLED, count = removed)
            } catch (error: Exception) {
                if (error is CancellationException) throw error
                Log.e("XmppMediaHandler", "Could not cancel queued media", error)
                _transferState.value = TransferState(
                    TransferPhase.FAILED,
                    pending = _pendingUploads.value,
                    error = uploadErrorMessage(error)
                )
            } finally {
                // Cleared before resuming, because resumePendingUploads returns early while
                // cancelling is set.
                cancelling = false
                // Files staged while cancellation held the staging mutex are
                // still pending; resume them.
                if (_pendingUploads.value > 0 && _transferState.value.phase == TransferPhase.CANCELLED)
                    resumePendingUploads()
            }
        }
    }

    // Resets the transfer state to IDLE only when nothing is pending and the last phase was FAILED
    // or CANCELLED, so dismissing an error never hides an active or queued batch.
    fun clearUploadError() { _uploadError.value = null; if (_pendingUploads.value == 0 && _transferState.value.phase in setOf(TransferPhase.FAILED, TransferPhase.CANCELLED)) _transferState.value = TransferState() }

    // A changed or unauthenticated connection cancels the worker and zeroes the counters, but
    // leaves outbox entries in place for a later resume. The comparison uses getConnection()
    // before super.onConnectionChanged is called. If the previous worker is still finishing, the
    // resume waits for its completion and is skipped if another connection has arrived by then.
    @Synchronized
    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        val previous = outboxJob
        // Stop the outbox worker and reset transfer state when the connection
        // changes or is lost.
        if (getConnection() !== newConnection || newConnection?.isAuthenticated != true) {
            previous?.cancel()
            _pendingUploads.value = 0
            _isUploading.value = false
            // During a cancel the CANCELLING state is kept, so that the cancel's own result is
            // shown.
            if (!cancelling) _transferState.value = TransferState()
        }
        super.onConnectionChanged(newConnection)
        if (newConnection?.isAuthenticated == true && !cancelling)
            if (previous == null || previous.isCompleted) resumePendingUploads()
            else previous.invokeOnCompletion { scope.launch { if (getConnection() === newConnection) resumePendingUploads() } }
    }

    // Only wakes a waiting or failed batch that still has entries; an idle or running transfer is
    // left alone.
    fun onValidatedNetworkAvailable() {
        if (_pendingUploads.value > 0 && _transferState.value.phase in setOf(TransferPhase.RETRY_WAIT, TransferPhase.FAILED))
            retryPendingUploads()
    }

    // Starts at most one worker, bound to the bare JID of the current authenticated user. It
    // returns silently while cancelling, while a worker is still running, or without an
    // authenticated connection.
    @Synchronized
    fun resumePendingUploads() {
        if (cancelling) return
        if (outboxJob?.isCompleted == false) return
        val connection = getConnection() ?: return
        if (!connection.isAuthenticated) return
        val owner = (connection.user ?: return).asBareJid()?.toString() ?: return
        // Each pass rereads the outbox and handles only the first entry, so files staged or
        // removed in the meantime are seen on the next pass. An empty outbox resets the state to
        // IDLE and ends the worker.
        val job = scope.launch {
            // Counts consecutive failures of the current entry and resets to 0 after a successful
            // send. It drives both the attempt number and the backoff step.
            var failures = 0
            while (true) {
                newlyStaged = false
                val pending = withContext(Dispatchers.IO) { outbox.entries(owner) }
                _pendingUploads.value = pending.size
                if (pending.isEmpty()) { _transferState.value = TransferState(); _uploadError.value = null; return@launch }
                val entry = pending.first()
                var failure: Exception? = null
                var failureMessage: String? = null
                // The upload runs under uploadMutex, so it never overlaps a direct sticker or
                // encrypted upload. If the connection or owner has changed, the worker quits
                // without marking a failure, and the entry waits for a resume by the same owner.
                uploadMutex.withLock {
                    val uploadConnection = getConnection()?.takeIf {
                        it.isAuthenticated && it.user?.asBareJid()?.toString() == owner
                    } ?: return@launch
                    if (currentOwner() != owner) return@launch
                    _isUploading.value = true
                    _uploadProgress.value = 0f
                    _uploadError.value = null
                    _transferState.value = TransferState(TransferPhase.UPLOADING, entry.index + 1, entry.count, pending.size, entry.recipient, attempt = failures + 1)
                    try {
                        var current = entry
                        requireLegacyMediaAllowed(current.recipient, current.group)
                        // A checkpointed URL means an earlier attempt already uploaded the file,
                        // so only the send is retried. This way a failed send does not upload the
                        // file twice.
                        if (current.url == null) {
                            val fileUrl = withContext(Dispatchers.IO) { uploadToServer(uploadConnection, current.file, true) }
                            current = current.copy(url = fileUrl)
                            withContext(Dispatchers.IO) { outbox.checkpoint(current) }
                        }
                        // Checked again after the upload because a reconnect or account switch may
                        // have happened meanwhile. The URL stays checkpointed for the next run.
                        if (getConnection() !== uploadConnection || currentOwner() != owner) return@launch
                        // Permission is checked once more right before sending, after the possibly
                        // long upload.
                        requireLegacyMediaAllowed(current.recipient, current.group)
                        _transferState.value = _transferState.value.copy(phase = TransferPhase.SENDING)
                        val album = current.album?.let { MediaAlbumExtension(it, current.index, current.count) }
                        // NonCancellable keeps the send and outbox.remove together. If
                        // cancelAndJoin arrives mid-send, the entry is still removed, so a message
                        // that already went out is not sent again on the next pass. The upload URL
                        // serves as body, message id and OOB link.
                        withContext(NonCancellable) {
                            val fileUrl = checkNotNull(current.url)
                            if (current.group)
                                sendGroupMessage(current.recipient, fileUrl, fileUrl, album, fileUrl, current.replyTo)
                            else
                                sendMessage(current.recipient, fileUrl, fileUrl, album, fileUrl, current.replyTo)
                            outbox.remove(current)
                        }
                        // Lowers the shown count right away; the next pass rereads the true size.
                        _pendingUploads.value = (pending.size - 1).coerceAtLeast(0)
                        failures = 0
                    } catch (error: Exception) {
                        if (error is CancellationException) throw error
                        failure = error
                        failureMessage = uploadErrorMessage(error)
                        Log.w("XmppMediaHandler", "Media transfer deferred: " + error.javaClass.simpleName)
                    } finally {
                        if (getConnection() === uploadConnection) _isUploading.value = false
                    }
                }
                // A success moves on to the next pass; a failure falls through to the backoff
                // decision.
                val error = failure ?: continue
                failures++
                val transient = error is IOException && error !is MediaHttpUpload.PermanentUploadException ||
                    error is SmackException.NoResponseException
                // Transient means an IOException that is not a PermanentUploadException, or a
                // NoResponseException. After failures 1 to 5 these wait 3, 10, 30, 60 and 120
                // seconds. The sixth consecutive failure, like any non-transient error, ends the
                // worker in FAILED with the entry still queued.
                if (transient && failures < 6) {
                    val delayMs = when (failures) {
                        1 -> 3_000L
                        2 -> 10_000L
                        3 -> 30_000L
                        4 -> 60_000L
                        else -> 120_000L
                    }
                    // Drop retry requests that arrived before this wait started.
                    while (retrySignal.tryReceive().isSuccess) { }
                    _transferState.value = _transferState.value.copy(phase = TransferPhase.RETRY_WAIT, retryAt = System.currentTimeMillis() + delayMs, error = failureMessage)
                    // The wait ends early when retryPendingUploads sends a signal; either way the
                    // loop retries the same first entry.
                    withTimeoutOrNull(delayMs) { retrySignal.receive() }
                    continue
                }
                _transferState.value = _transferState.value.copy(phase = TransferPhase.FAILED, error = failureMessage)
                return@launch
            }
        }
        // Stored inside the synchronized method, so a concurrent call sees the running job and
        // returns.
        outboxJob = job
        // If files were staged during this run, the handler starts one more pass unless a cancel
        // is in progress. It launches resumePendingUploads rather than calling it, because
        // completion handlers run on whichever thread completed the job.
        job.invokeOnCompletion {
            if (newlyStaged && !cancelling) {
                newlyStaged = false
                scope.launch { resumePendingUploads() }
            }
        }
    }

    // In RETRY_WAIT the signal cuts the backoff short. In FAILED with the worker still exiting,
    // the restart waits for its completion, because resumePendingUploads returns while a worker is
    // active. In every other case a fresh worker is started directly.
    fun retryPendingUploads() { if (cancelling) return; if (_transferState.value.phase == TransferPhase.RETRY_WAIT) retrySignal.trySend(Unit) else if (_transferState.value.phase == TransferPhase.FAILED && outboxJob?.isActive == true) outboxJob?.invokeOnCompletion { scope.launch { resumePendingUploads() } } else resumePendingUploads() }

    // Checks run before any network work: permission first, then the URL host, then an
    // authenticated connection. Each check throws to the caller instead of setting uploadError.
    // The remote URL is sent as body, message id and OOB link without uploading anything.
    suspend fun sendRemoteKlipyGif(
        to: String,
        url: String,
        isGroupChat: Boolean,
        replyTo: ChatMessage? = null
    ) {
        requireLegacyMediaAllowed(to, isGroupChat)
        requireKlipyMediaUrl(url)
        val activeConnection = getConnection()
        require(activeConnection?.isAuthenticated == true) {
            "XMPP connection is not authenticated"
        }
        withContext(Dispatchers.IO) {
            if (isGroupChat) sendGroupMessage(to, url, url, null, url, replyTo)
            else sendMessage(to, url, url, null, url, replyTo)
        }
    }

    // Runs the same checks as sendRemoteKlipyGif, then sends the remote URL as a sticker stanza
    // carrying packName.
    suspend fun sendRemoteSticker(
        to: String,
        url: String,
        packName: String,
        isGroupChat: Boolean,
        replyTo: ChatMessage? = null
    ) {
        requireLegacyMediaAllowed(to, isGroupChat)
        requireKlipyMediaUrl(url)
        val activeConnection = getConnection()
        require(activeConnection != null && activeConnection.isAuthenticated) {
            "XMPP connection is not authenticated"
        }
        withContext(Dispatchers.IO) {
            sendStickerMessage(activeConnection, to, url, packName, isGroupChat, replyTo)
        }
    }

    // Captures the owner at call time, so a later account switch makes staging return false.
    suspend fun uploadAndSendFile(
        to: String,
        file: File,
        isGroupChat: Boolean,
        replyTo: ChatMessage? = null
    ): Boolean = uploadAndSendFiles(to,listOf(file),isGroupChat,replyTo,currentOwner())

    // Staging runs in the handler's scope, so it continues even if the calling coroutine is
    // cancelled; the caller only stops waiting for the Boolean.
    suspend fun uploadAndSendFiles(to: String,files: List<File>,isGroupChat: Boolean,replyTo: ChatMessage? = null, expectedOwner: String? = currentOwner()): Boolean =
        scope.async { stageAndSendFiles(to,files,isGroupChat,replyTo,expectedOwner) }.await()

    // Requires the file name to be the attachment id plus .bin, its size to equal the sealed size,
    // and the connection to belong to owner; any mismatch throws instead of setting uploadError.
    // The upload runs under uploadMutex. The slot request, slot check and slot upload are passed
    // as callbacks to EncryptedAttachmentUpload.
    suspend fun uploadEncryptedAttachment(
        file: File,
        owner: String,
        attachment: EncryptedAttachment
    ): String {
        uploadMutex.withLock {
            require(file.name == "${attachment.id}.bin" &&
                file.length() == attachment.sealedBytes)
            // Only the authenticated account that owns this blob may upload it.
            val owned = requireNotNull(getConnection()?.takeIf {
                it.isAuthenticated &&
                    it.user.asBareJid().toString() == owner
            })
            return EncryptedAttachmentUpload(ProtectedKeyFileStore(context))
                .upload(
                    owner,
                    attachment,
                    {
                        val manager = uploadManager(owned)
                        // The slot is requested without a content type, unlike in uploadToServer.
                        val slot = withContext(Dispatchers.IO) { manager.requestSlot(file.name, file.length()) }
                        MediaHttpUpload.Slot(slot.putUrl.toString(), slot.getUrl.toString(), slot.headers ?: emptyMap())
                    },
                    { slot -> checkUploadSlotExists(slot, file) },
                    { slot -> checkNotNull(uploadWithSlot(slot, owned, owner, file)) }
                )
        }
    }

    // Uploads a .bin file directly with uploadToServer under the same owner check. Progress goes
    // to uploadProgress through the default callback.
    suspend fun uploadEncryptedImage(file: File, owner: String): String {
        uploadMutex.withLock {
            require(file.extension == "bin")
            // Only the authenticated account that owns this file may upload it.
            val owned = requireNotNull(getConnection()?.takeIf {
                it.isAuthenticated &&
                    it.user.asBareJid().toString() == owner
            })
            return uploadToServer(owned, file)
        }
    }

    // Reports problems through uploadError and returns null instead of throwing, except for
    // cancellation. Because it uses flashUploadMutex, it does not wait behind queued outbox
    // transfers.
    suspend fun uploadFile(file: File): String? {
        return flashUploadMutex.withLock {
            val activeConnection = requireUploadReady(file) ?: return@withLock null
            try {
                withContext(Dispatchers.IO) {
                    uploadToServer(activeConnection, file)
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                Log.e("XmppMediaHandler", "Failed to upload ephemeral media", e)
                _uploadError.value = uploadErrorMessage(e)
                null
            }
        }
    }

    /**
     * Uploads a scene asset only while the given owner's exact authenticated
     * connection stays current; the connection is checked before and after
     * the upload.
     */
    suspend fun uploadSceneAsset(file: File, expectedOwner: String): String {
        val owned = getConnection()?.takeIf {
            it.isAuthenticated && it.user.asBareJid().toString() == expectedOwner
        } ?: error("scene_identity_changed")
        return flashUploadMutex.withLock {
            check(getConnection() === owned && currentOwner() == expectedOwner)
            // When uploadOperation is supplied it replaces uploadToServer. The check after the
            // upload makes the call throw instead of returning a URL if the account or connection
            // changed meanwhile.
            withContext(Dispatchers.IO) { uploadOperation?.invoke(owned, file) ?: uploadToServer(owned, file) }.also {
                check(getConnection() === owned && currentOwner() == expectedOwner)
            }
        }
    }

    /** An image of the account's own posts, uploaded under the same owner checks as a scene asset. */
    suspend fun uploadAccountAsset(file: File, expectedOwner: String): String = uploadSceneAsset(file, expectedOwner)

    // Unlike the outbox path, there is no staging or retry. A failure is logged, shown through
    // uploadError and not rethrown, so the function returns normally either way and callers watch
    // uploadError for the outcome. Cancellation still propagates.
    suspend fun uploadStickerAndSend(
        to: String,
        file: File,
        packName: String,
        isGroupChat: Boolean,
        replyTo: ChatMessage? = null
    ) {
        requireLegacyMediaAllowed(to, isGroupChat)
        uploadMutex.withLock {
            // This return leaves the function and releases the lock; requireUploadReady has
            // already set the error.
            val activeConnection = requireUploadReady(file) ?: return
            _uploadError.value = null
            _isUploading.value = true
            try {
                val fileUrl = withContext(Dispatchers.IO) {
                    uploadToServer(activeConnection, file)
                }
                withContext(Dispatchers.IO) {
                    sendStickerMessage(activeConnection, to, fileUrl, packName, isGroupChat, replyTo)
                }
            } catch (t: Throwable) {
                if (t is CancellationException) throw t
                Log.e("XmppMediaHandler", "Failed to send sticker to $to", t)
                _uploadError.value = uploadErrorMessage(t)
            } finally {
                _isUploading.value = false
            }
        }
    }

    private companion object {
        /**
         * Upper bound on the number of files staged from one uploadAndSendFiles call.
         */
        const val MAX_MEDIA_BATCH_SIZE = 10
    }
}
