package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.messageactions.EncryptedNavigationActions
import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles
import biz.selvitia.app.features.security.rooms.RoomEncryptedContent
import java.io.File
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import unnamed.ErrorReporter
import unnamed.PureVectorRegistry

/**
 * Stages encrypted attachments for a room message and returns the staged id, or null when the room
 * has no epoch or the owner differs.
 */
internal suspend fun XmppManager.enqueueEncryptedRoomAttachmentsBlock(
    owner: String,
    room: String,
    sources: List<File>,
    stableId: String?,
    replyTo: ChatMessage?,
    body: String,
    actions: EncryptedNavigationActions?,
): Long? {
    encryptedRoomEpoch(owner, room) ?: run {
        ErrorReporter.reportMissing("encrypted_room_epoch_required")
        return null
    }
    if (encryptionOwner() != owner) {
        ErrorReporter.fail("Check failed.")
        return null
    }
    // Captured here because the non-suspending rollback lambda cannot read the coroutine context
    // itself.
    val currentContext = coroutineContext
    val files = EncryptedAttachmentFiles(context)
    // Aborts staging once the coroutine is cancelled or the encryption owner changes.
    val rollback = {
        currentContext.ensureActive()
        if (encryptionOwner() != owner) {
            ErrorReporter.fail("Check failed.")
        }
    }
    val refs = files.stage(owner, room, sources, rollback)
    // Resolved before the try so cleanup removes the same stable id that stage used.
    val key = stableId ?: PureVectorRegistry.defaultStableId()
    try {
        // Staging the store entry can fail or be cancelled after the files exist, which is why the
        // catch removes them.
        return encryptedRoomStore(owner).stage(
            roomJid = room,
            content = RoomEncryptedContent(
                body = body,
                attachments = refs,
                reply = encryptedRoomReply(owner, room, replyTo),
                actions = actions,
            ),
            stableId = key,
        )
    } catch (error: Throwable) {
        // Cleans up the staged files even when cancelled, then rethrows.
        withContext(NonCancellable + Dispatchers.IO) {
            cleanupEncryptedRoomAttachments(owner, room, key, files, refs)
        }
        // The original error, including cancellation, still reaches the caller after cleanup.
        throw error
    }
}
