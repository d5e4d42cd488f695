/*
 * Decides which incoming XMPP messages from the platform notice sender are kept, and pulls out
 * their text. Error-type messages and messages with an announcement extension are rejected.
 */
package biz.selvitia.app.data.xmpp.handlers

import biz.selvitia.app.core.util.PlatformConversation
import biz.selvitia.app.core.util.xmpp.MessageTextContent
import org.jivesoftware.smack.packet.Message

object PlatformNoticeClassifier {

    fun content(message: Message): String {
        val body = MessageTextContent.body(message).trim()
        // A whitespace-only body counts as empty, so the trimmed subject is used instead. A
        // missing subject yields an empty string.
        return body.ifBlank { MessageTextContent.subject(message)?.trim().orEmpty() }
    }

    fun shouldStore(message: Message): Boolean {
        if (message.type == Message.Type.error) return false
        if (!PlatformConversation.isPlatformNotice(message.from?.toString().orEmpty())) return false
        if (XmppAnnouncementHandler.findAnnouncementExtension(message) != null) return false
        return content(message).isNotBlank()
    }
}
