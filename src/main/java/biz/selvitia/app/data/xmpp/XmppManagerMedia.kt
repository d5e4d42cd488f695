package biz.selvitia.app.data.xmpp

import biz.selvitia.app.data.xmpp.handlers.XmppMediaHandler
import biz.selvitia.app.features.chat.model.ChatMessage
import java.io.File
import kotlinx.coroutines.flow.StateFlow

// Media uploads (XEP-0363) and their state, as the composer and the transfer bar show them: the
// media handler does the work.

internal val XmppManager.isUploadingImpl: StateFlow<Boolean> get() = mediaHandler.isUploading

internal val XmppManager.uploadErrorImpl: StateFlow<String?> get() = mediaHandler.uploadError

internal val XmppManager.uploadProgressImpl: StateFlow<Float> get() = mediaHandler.uploadProgress

internal val XmppManager.pendingUploadsImpl: StateFlow<Int> get() = mediaHandler.pendingUploads

internal val XmppManager.mediaTransferState: StateFlow<XmppMediaHandler.TransferState> get() = mediaHandler.transferState

internal fun XmppManager.clearUploadErrorImpl() = mediaHandler.clearUploadError()

internal fun XmppManager.cancelMediaUploadsImpl() = mediaHandler.cancelPendingUploads()

internal suspend fun XmppManager.sendRemoteStickerImpl(to: String, url: String, packName: String, isGroupChat: Boolean, replyTo: ChatMessage?) {
    mediaHandler.sendRemoteSticker(to, url, packName, isGroupChat, replyTo)
}

internal suspend fun XmppManager.sendRemoteKlipyGifImpl(to: String, url: String, isGroupChat: Boolean, replyTo: ChatMessage?) {
    mediaHandler.sendRemoteKlipyGif(to, url, isGroupChat, replyTo)
}

/** Uploads a scene asset for [owner]; the returned URL is public. */
internal suspend fun XmppManager.uploadSceneAssetImpl(file: File, owner: String): String = mediaHandler.uploadSceneAsset(file, owner)

/** Marks a view-once message opened here; false when it was opened already or is not the account's. */
internal suspend fun XmppManager.consumeViewOnceLocallyImpl(message: ChatMessage): Boolean =
    chatMessageDao.consumeViewOnceLocally(message.ownerJid, message.id) > 0


/** Sends the waiting uploads now (skips the retry countdown, or resumes after a failure). */
fun XmppManager.retryMediaUploads() = mediaHandler.retryPendingUploads()

/** Clears a finished transfer (failed with nothing left, or cancelled) from the transfer bar. */
fun XmppManager.dismissMediaTransfer() = mediaHandler.clearUploadError()
