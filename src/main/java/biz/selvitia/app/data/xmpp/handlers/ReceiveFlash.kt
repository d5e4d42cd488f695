/*
 * Hands an incoming flash message, with its owner and connection, straight to the handler's
 * receive.
 */
package biz.selvitia.app.data.xmpp.handlers

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message

internal suspend fun XmppFlashHandler.receiveFlash(
    message: Message,
    owner: String,
    connection: AbstractXMPPConnection
) = receive(message, owner, connection)
