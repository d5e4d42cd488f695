/*
 * Stages attachment files for a message in an encrypted room, then records the message in the
 * owner's encrypted room store and returns what that store's stage call returns. The owner and
 * room epoch are checked first. The staged file references and a stanza id then flow into a
 * RoomEncryptedContent. If storing fails, the same references and id drive cleanup before the
 * error is rethrown.
 */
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
import biz.selvitia.app.R
import org.jivesoftware.smack.util.StringUtils

internal suspend fun XmppManager.enqueueEncryptedRoomAttachments(
    owner: String,
    room: String,
    sources: List<File>,
    replyTo: ChatMessage?,
    body: String = context.getString(R.string.encrypted_message_unavailable),
    actions: EncryptedNavigationActions? = null,
    stableId: String? = null,
): Long? {
    requireNotNull(encryptedRoomEpoch(owner, room)) { "encrypted_room_epoch_required" }
    check(encryptionOwner() == owner)
    // Captured here so the rollback lambda checks this caller's job even when staging runs it in
    // another context.
    val currentContext = coroutineContext
    val files = EncryptedAttachmentFiles(context)
    // Aborts staging once the coroutine is cancelled or the encryption owner changes.
    val rollback = {
        currentContext.ensureActive()
        check(encryptionOwner() == owner)
    }
    val refs = files.stage(owner, room, sources, rollback)
    // A caller-supplied stableId keeps the stanza id fixed; otherwise a fresh random one is made,
    // and cleanup receives the same key.
    val key = stableId ?: StringUtils.secureUniqueRandomString()
    try {
        return encryptedRoomStore(owner).stage(
            room = room,
            content = RoomEncryptedContent(
                body = body,
                attachments = refs,
                reply = encryptedRoomReply(owner, room, replyTo),
                actions = actions,
            ),
            stanzaId = key,
        )
    } catch (error: Throwable) {
        // Cleans up the staged files even when cancelled, then rethrows.
        withContext(NonCancellable + Dispatchers.IO) {
            // NonCancellable lets cleanup finish even when the failure is a cancellation.
            cleanupEncryptedRoomAttachments(owner, room, key, files, refs)
        }
        throw error
    }
}
