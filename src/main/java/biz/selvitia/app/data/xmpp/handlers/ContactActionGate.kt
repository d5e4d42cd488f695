package biz.selvitia.app.data.xmpp.handlers

import java.util.concurrent.ConcurrentHashMap
import org.jivesoftware.smack.AbstractXMPPConnection

/**
 * One contact action (add, accept, request) at a time per account, connection and contact: claim
 * returns null while another holds the same contact, and release frees it only for its own ticket.
 */
internal class ContactActionGate {
    private val held = ConcurrentHashMap<Triple<String, Int, String>, Any>()

    fun claim(owner: String, connection: AbstractXMPPConnection, contact: String, action: String = ""): Any? {
        val key = Triple(owner, System.identityHashCode(connection), contact)
        val ticket = key to Any()
        return if (held.putIfAbsent(key, ticket) == null) ticket else null
    }

    fun release(ticket: Any?) {
        val key = (ticket as? Pair<*, *>)?.first ?: return
        held.remove(key, ticket)
    }

    fun clear() = held.clear()
}
