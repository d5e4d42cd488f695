/*
 * Builds the outgoing stanza for a pressed callback button. It is a chat message to the pack
 * sender. A versioned callback element carries the message id, action id, token and conversation,
 * and hint elements follow it.
 */
package biz.selvitia.app.features.messageactions

import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.StandardExtensionElement
import org.jxmpp.jid.impl.JidCreate
import org.jivesoftware.smack.util.StringUtils

object MessageActionWire {
    fun callback(
        pack: MessageActionPack,
        action: MessageAction,
        id: String = StringUtils.secureUniqueRandomString(),
    ): Message {
        // The cast to Callback below depends on this check.
        require(action in pack.buttons && action.target is ActionTarget.Callback)
        return Message().apply {
            stanzaId = id
            type = Message.Type.chat
            to = JidCreate.from(pack.sender)
            addExtension(
                StandardExtensionElement.builder("callback", "selvitia:actions:1")
                    .addAttribute("version", "1")
                    .addAttribute("message-id", pack.messageId)
                    .addAttribute("action-id", action.id)
                    .addAttribute("token", (action.target as ActionTarget.Callback).token)
                    .addAttribute("conversation", pack.conversation)
                    .build()
            )
            // These hints ask servers not to copy or store the callback.
            addExtension(StandardExtensionElement.builder("no-copy", "urn:xmpp:hints").build())
            addExtension(StandardExtensionElement.builder("no-store", "urn:xmpp:hints").build())
            // The private element keeps the stanza out of carbon copies sent to the account's
            // other clients.
            addExtension(
                StandardExtensionElement.builder("private", "urn:xmpp:carbons:2").build()
            )
        }
    }
}
