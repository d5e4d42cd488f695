/*
 * Deletes the owner's encrypted attachment files when the room stanza has no matching directional
 * record.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.messages.EncryptedAttachment
import biz.selvitia.app.features.security.messages.EncryptedAttachmentFiles

internal suspend fun XmppManager.cleanupEncryptedRoomAttachments(
    owner: String,
    room: String,
    stanza: String,
    files: EncryptedAttachmentFiles,
    attachments: List<EncryptedAttachment>,
): Result<Unit> {
    // Any thrown exception, including a DAO failure, becomes Result.failure instead of
    // propagating.
    return runCatching {
        // Files are kept when the lookup finds the stanza.
        if (chatMessageDao.findDirectionalStanza(owner, room, stanza, true) == null) {
            files.remove(owner, attachments)
        }
    }
}
