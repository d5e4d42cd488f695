/*
 * Turns chat-state notifications from one contact into a flow. It registers a synchronous message
 * listener on the handler's current connection. Each chat or normal message from a matching sender
 * that carries a chatstates extension is emitted as a ChatState. The listener is removed when the
 * producer closes.
 */
package biz.selvitia.app.data.xmpp.handlers

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import org.jivesoftware.smack.StanzaListener
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smackx.chatstates.ChatState

internal class ChatStateFlowProducer(
    private val handler: XmppChatHandler,
    private val jid: String,
) {
    suspend operator fun invoke(scope: ProducerScope<ChatState>) {
        // With no connection the producer only suspends until it is closed and emits nothing.
        val connection = handler.connection ?: return scope.awaitClose()
        val owner = handler.getAuthenticatedUserJid()
        // Stanzas are ignored once the connection is replaced, the authenticated user changes or
        // authentication is lost.
        val listener = StanzaListener { stanza ->
            if (handler.connection !== connection ||
                owner != handler.getAuthenticatedUserJid() ||
                !connection.isAuthenticated
            ) {
                return@StanzaListener
            }
            val message = stanza as? Message ?: return@StanzaListener
            if (message.type != Message.Type.chat && message.type != Message.Type.normal) {
                return@StanzaListener
            }
            val from = message.from?.toString() ?: return@StanzaListener
            if (!TypingSender.matches(jid, from)) return@StanzaListener
            // Extension element names are compared with the enum constant names, so only the first
            // state in enum order is emitted; trySend drops it if the channel cannot accept it.
            ChatState.entries.firstOrNull {
                message.hasExtension(it.name, "http://jabber.org/protocol/chatstates")
            }?.let { scope.trySend(it) }
        }
        @Suppress("DEPRECATION")
        connection.addSyncStanzaListener(listener, StanzaTypeFilter.MESSAGE)
        scope.awaitClose {
            @Suppress("DEPRECATION")
            connection.removeSyncStanzaListener(listener)
        }
    }
}
