/*
 * Turns a sealed outbox payload and its message context into a Smack chat stanza addressed to the
 * recipient's bare JID. The stanza carries the ciphertext extension, an origin id and a store
 * hint.
 */
package biz.selvitia.app.features.security.outbox

import android.content.Context
import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.features.security.crypto.SecureMessageContext
import biz.selvitia.app.features.security.wire.EncryptedControlHint
import biz.selvitia.app.features.security.wire.EncryptedMessageExtension
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.hints.element.StoreHint
import org.jxmpp.jid.impl.JidCreate

class EncryptedOutboxPacket(
    val messageId: Long,
    val context: SecureMessageContext,
    val ciphertext: String,
    val controlReference: String? = null
) {
    fun toMessage(application: Context): Message {
        // The same stanzaId is used both as the stanza id and as the origin id. JidCreate throws
        // if the recipient is not a valid bare JID.
        val builder = Message().asBuilder(context.stanzaId)
            .to(JidCreate.entityBareFrom(context.recipient))
            .ofType(Message.Type.chat)
            .addExtension(EncryptedMessageExtension.outgoing(ciphertext))
            .addExtension(OriginIdExtension(context.stanzaId))
            .addExtension(StoreHint.INSTANCE)
        // The control hint is added only when controlReference is not null.
        controlReference?.let { builder.addExtension(EncryptedControlHint.outgoing(it)) }
        return builder.build()
    }

    override fun toString(): String = "EncryptedOutboxPacket([redacted])"
}
