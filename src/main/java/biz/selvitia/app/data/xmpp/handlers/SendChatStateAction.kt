/*
 * Sends one chat-state notification to a contact or a group chat. invoke builds a groupchat or
 * chat message carrying the state extension. It sends the message only if the captured connection
 * is still the handler's current one, the captured owner still matches the authenticated user and
 * the connection is authenticated.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.util.Log
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chatstates.ChatState
import org.jivesoftware.smackx.chatstates.packet.ChatStateExtension
import org.jxmpp.jid.Jid

internal class SendChatStateAction(
    private val activeConnection: AbstractXMPPConnection,
    private val jid: Jid,
    private val isGroupChat: Boolean,
    private val state: ChatState,
    private val handler: XmppChatHandler,
    private val owner: String?,
    private val to: String
) {
    suspend operator fun invoke() {
        try {
            val message = activeConnection.stanzaFactory.buildMessageStanza()
                .to(jid)
                .ofType(if (isGroupChat) Message.Type.groupchat else Message.Type.chat)
                .addExtension(ChatStateExtension(state))
                .build()
            if (
                handler.connection !== activeConnection ||
                owner != handler.getAuthenticatedUserJid() ||
                !activeConnection.isAuthenticated
            ) return
            activeConnection.sendStanza(message)
        } catch (e: Exception) {
            // Exceptions are logged together with the target and are not rethrown, so a failed
            // chat-state send does not reach the caller.
            Log.w("XmppChatHandler", "Failed to send chat state to $to", e)
        }
    }
}
