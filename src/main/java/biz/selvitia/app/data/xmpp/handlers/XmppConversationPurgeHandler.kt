/*
 * Runs conversation purges over an XMPP connection. purge and state send an IQ to the server
 * domain and wait for a reply carrying purge marks. A message listener picks up purge notices
 * pushed by the server and passes each mark to onConfirmedPurge on the handler's scope. The set
 * listened records which connections already have that listener, and it is cleared when the
 * connection becomes null.
 */
package biz.selvitia.app.data.xmpp.handlers

import android.content.Context
import biz.selvitia.app.core.util.xmpp.ConversationPurgeIq
import biz.selvitia.app.core.util.xmpp.ConversationPurgeMark
import biz.selvitia.app.core.util.xmpp.ConversationPurgeNotice
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.filter.StanzaTypeFilter
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Stanza

/**
 * Sends conversation purge requests to the server and applies the purge notices it pushes.
 */
class XmppConversationPurgeHandler(
    context: Context,
    scope: CoroutineScope,
    private val ownerJid: () -> String?,
    private val onConfirmedPurge: suspend (ConversationPurgeMark, ownerUserId: String) -> Unit
) : XmppBaseHandler(context, scope) {

    private val listened = Collections.newSetFromMap<AbstractXMPPConnection>(ConcurrentHashMap())

    override fun onConnectionChanged(newConnection: AbstractXMPPConnection?) {
        super.onConnectionChanged(newConnection)
        if (newConnection == null) { listened.clear(); return }
        // add returns false for a connection already in the set, so the listener is attached at
        // most once per connection object.
        if (!listened.add(newConnection)) return
        ConversationPurgeNotice.registerProvider()
        newConnection.addAsyncStanzaListener(
            { stanza -> dispatchStanza(newConnection, stanza) },
            StanzaTypeFilter.MESSAGE
        )
    }

    private fun dispatchStanza(connection: AbstractXMPPConnection, stanza: Stanza) {
        val message = stanza as? Message ?: return
        val owner = ownerJid() ?: return
        // Ignores stanzas from a connection that has been replaced or is no longer authenticated.
        if (this.connection !== connection || !connection.isAuthenticated) return
        if (message.from?.toString() != owner.substringAfter('@')) return
        val notice = message.getExtensionElement("purge", "selvitia:conversation-purge:1")
            as? ConversationPurgeNotice ?: return
        scope.launch { onConfirmedPurge(notice.mark, owner) }
    }

    suspend fun purge(peer: String, kind: String): ConversationPurgeMark =
        withContext(Dispatchers.IO) {
            // Fails with purge_offline when no connection is authenticated. A reply that does not
            // hold exactly one mark fails with purge_unconfirmed.
            val connection = connection?.takeIf { it.isAuthenticated }
                ?: error("purge_offline")
            ConversationPurgeIq.registerProvider()
            val iq = ConversationPurgeIq.purge(peer, kind)
            iq.setType(IQ.Type.set)
            iq.setTo(connection.xmppServiceDomain)
            (connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(20_000) as ConversationPurgeIq)
                .marks.singleOrNull() ?: error("purge_unconfirmed")
        }

    suspend fun state(): List<ConversationPurgeMark> = withContext(Dispatchers.IO) {
        val connection = connection?.takeIf { it.isAuthenticated } ?: error("purge_offline")
        ConversationPurgeIq.registerProvider()
        val iq = ConversationPurgeIq.state()
        iq.setType(IQ.Type.get)
        iq.setTo(connection.xmppServiceDomain)
        (connection.createStanzaCollectorAndSend(iq).nextResultOrThrow(15_000) as ConversationPurgeIq)
            .marks
    }

}
