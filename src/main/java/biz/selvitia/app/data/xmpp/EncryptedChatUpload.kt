/*
 * Delegates uploading an encrypted chat attachment file to the media handler and returns its
 * String result.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.messages.EncryptedAttachment
import java.io.File

internal suspend fun XmppManager.uploadEncryptedChatAttachment(
    file: File,
    mime: String,
    attachment: EncryptedAttachment,
): String {
    return mediaHandler.uploadEncryptedAttachment(file, mime, attachment)
}
