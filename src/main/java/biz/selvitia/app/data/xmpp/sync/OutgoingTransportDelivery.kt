package biz.selvitia.app.data.xmpp.sync

import biz.selvitia.app.data.local.dao.ChatMessageDao
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.chat.model.MessageStatus

import java.io.IOException
import java.util.WeakHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.XmlEnvironment
import org.jivesoftware.smack.tcp.XMPPTCPConnection

/**
 * Sends a stored outgoing message over an XMPP connection, keeping at most one
 * send per message in flight on each connection, and confirms the transport
 * once the write (or, with stream management, its acknowledgement) completes.
 */
class OutgoingTransportDelivery(
    private val dao: ChatMessageDao,
    private val scope: CoroutineScope
) {
    /**
     * Weak keys let a connection's entries go away once nothing else references that connection.
     */
    private val inFlight = WeakHashMap<AbstractXMPPConnection, MutableMap<String, Any>>()

    fun reset(connection: AbstractXMPPConnection?) {
        connection ?: return
        // Drops every in-flight send owned by this connection.
        synchronized(inFlight) { inFlight.remove(connection) }
    }

    suspend fun send(
        connection: AbstractXMPPConnection,
        pending: ChatMessage,
        message: Message,
        mediaUrls: String,
        dispatch: () -> Unit = { connection.sendStanza(message) },
    ) {
        val stanzaId = requireNotNull(pending.stanzaId)
        val key = "${pending.ownerJid}|${pending.contactJid}|$stanzaId"

        // A fresh token per call lets a release tell its own entry from a newer send for the same
        // key added after reset().
        val token = Any()
        synchronized(inFlight) {
            // A send already in flight for this key on this connection is not repeated.
            val active = inFlight.getOrPut(connection) { LinkedHashMap() }
            if (key in active) return
            active[key] = token
        }

        try {
            val committed = dao.findDirectionalStanza(
                pending.ownerJid,
                pending.contactJid,
                stanzaId,
                true
            )
            // Only an unencrypted, stored outgoing message in PENDING or FAILED is sent.
            if (committed == null ||
                committed.isEncrypted ||
                pending.isEncrypted ||
                committed.status !in setOf(MessageStatus.PENDING, MessageStatus.FAILED)
            ) {
                releaseInFlight(connection, key, token)
                return
            }

            val payload = message.toXML(XmlEnvironment.EMPTY).toString()
            // The serialized stanza is stored before the write so it matches what goes on the
            // wire.
            dao.prepareOutgoingTransport(
                pending.ownerJid,
                pending.contactJid,
                stanzaId,
                payload,
                mediaUrls
            )

            // The ack listener is registered before dispatch() so an acknowledgement that arrives
            // straight after the write is not missed.
            val tcp = (connection as? XMPPTCPConnection)?.takeIf { it.isSmEnabled }
            if (tcp != null) {
                // With stream management the send is confirmed and released once the server acks the stanza.
                tcp.addStanzaIdAcknowledgedListener(stanzaId) {
                    scope.launch {
                        try {
                            dao.confirmOutgoingTransport(
                                pending.ownerJid,
                                pending.contactJid,
                                stanzaId
                            )
                        } finally {
                            releaseInFlight(connection, key, token)
                        }
                    }
                }
            }

            dispatch()
            if (tcp != null) {
                // The key stays claimed until the ack listener runs; reset() is the only other
                // thing that frees it.
                tcp.requestSmAcknowledgement()
            } else {
                dao.confirmOutgoingTransport(pending.ownerJid, pending.contactJid, stanzaId)
                releaseInFlight(connection, key, token)
            }
        } catch (error: Throwable) {
            // Any failure, including one thrown by dispatch(), frees the key before it is
            // rethrown.
            releaseInFlight(connection, key, token)
            throw error
        }
    }

    private fun releaseInFlight(
        connection: AbstractXMPPConnection,
        key: String,
        token: Any
    ) {
        synchronized(inFlight) {
            val active = inFlight[connection]
            // Removes the entry only if it still holds this call's token, so a late release never
            // drops another send's claim.
            if (active?.get(key) === token) active.remove(key)
        }
    }

    companion object {
        /**
         * Connection, I/O and interruption errors leave the message PENDING;
         * any other error marks it FAILED.
         */
        fun failureStatus(error: Throwable): MessageStatus = when (error) {
            is SmackException.NotConnectedException,
            is IOException,
            is InterruptedException -> MessageStatus.PENDING
            else -> MessageStatus.FAILED
        }
    }
}
