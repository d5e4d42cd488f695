/*
 * Turns a stored outbox entry into a group-chat stanza addressed to the room's bare address. The
 * context's message id serves as both the stanza id and the origin id, and a storage hint is
 * added.
 */
package biz.selvitia.app.features.security.rooms

import biz.selvitia.app.core.util.xmpp.OriginIdExtension
import biz.selvitia.app.features.security.wire.EncryptedRoomMessageExtension
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.hints.element.StoreHint
import org.jxmpp.jid.impl.JidCreate

data class RoomOutboxPacket(
    val messageId: Long,
    val context: RoomMessageContext,
    val ciphertext: String
) {
    fun extension(): EncryptedRoomMessageExtension =
        EncryptedRoomMessageExtension.outgoing(context, ciphertext)

    fun toMessage(): Message = Message().asBuilder(context.messageId)
        .to(JidCreate.entityBareFrom(context.room))
        .ofType(Message.Type.groupchat)
        .addExtension(extension())
        .addExtension(OriginIdExtension(context.messageId))
        .addExtension(StoreHint.INSTANCE)
        .build()

    /**
     * Kept opaque so that ciphertext and context never reach logs through string conversion.
     */
    override fun toString(): String = "RoomOutboxPacket([redacted])"
}
