/*
 * Sends a remote GIF URL as a chat or group chat message, with the URL as both body and
 * out-of-band data, and optionally as a reply. One random string serves as origin id, stanza id
 * and persistence key. Only direct chats are then stored locally, and a storage failure is logged,
 * not thrown.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import biz.selvitia.app.core.util.media.OOBData
import biz.selvitia.app.core.util.xmpp.MessageReplyExtension
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.features.chat.model.ChatMessage
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jxmpp.jid.impl.JidCreate
import org.jivesoftware.smack.util.StringUtils

internal suspend fun XmppMediaHandler.sendRemoteKlipyGif(
    isGroupChatHint: Boolean,
    toInput: String,
    connection: AbstractXMPPConnection,
    url: String,
    replyTo: ChatMessage?,
) {
    // The hint alone picks the JID form: a bare entity JID for rooms, a general JID for users.
    val remoteJid =
        if (isGroupChatHint) {
            JidCreate.entityBareFrom(normalizeRoomJid(toInput))
        } else {
            JidCreate.from(normalizeUserJid(toInput))
        }
    val originId = StringUtils.secureUniqueRandomString()
    val factory = connection.stanzaFactory
    val builder = factory.buildMessageStanza()
        .to(remoteJid)
        .ofType(if (isGroupChatHint) Message.Type.groupchat else Message.Type.chat)
        .setBody(url)
        .addExtension(OOBData(url = url, label = null))
        .addExtension(OriginIdExtension(originId))
    // Remote KLIPY GIFs can also reply to existing messages.
    MessageReplyExtension.from(replyTo)?.let { reply -> builder.addExtension(reply) }

    val msg = builder.build()
    msg.stanzaId = originId

    connection.sendStanza(msg)
    // Persistence runs only after sendStanza has returned, so a failure here is logged without
    // undoing or reporting the send.
    if (!isGroupChatHint) {
        runCatching {
            val xml = msg.toXML(XmlEnvironment.EMPTY).toString()
            persistOutgoingMediaMessage(toInput, url, false, url, xml, originId)
        }.onFailure { Log.w("XmppMediaHandler", "GIF sent but local persistence failed", it) }
    }
}
