package biz.selvitia.app.data.xmpp.services

import biz.selvitia.app.core.util.xmpp.XoIq
import biz.selvitia.app.core.util.xmpp.XoReply
import biz.selvitia.app.data.xmpp.XmppManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

/** Client for the XO and chess IQ services. */
class XoService(private val manager: XmppManager) {
    private var serviceId = "xo"

    /**
     * Returns a new client on the same manager; only "xo" and "chess" are accepted, anything else
     * throws IllegalArgumentException.
     */
    fun forService(id: String): XoService {
        require(id == "xo" || id == "chess")
        return XoService(manager).also { it.serviceId = id }
    }

    /**
     * Sends one request to the domain of the user's bare JID and returns its reply.
     * Throws when disconnected, on timeout or error, or when the connection
     * changed while waiting for the reply.
     */
    suspend fun request(
        action: String,
        args: Map<String, String> = emptyMap(),
        write: Boolean = false,
    ): XoReply = withContext(Dispatchers.IO) {
        val connection = manager.getConnection()?.takeIf { it.isAuthenticated }
            ?: error("disconnected")
        val ownerJid = connection.user.asBareJid()
        // For example "selvitia:chess:1".
        val ns = "selvitia:${serviceId}:1"
        XoIq.register(ns)
        val iq = XoIq(action = action, args = args, namespace = ns).apply {
            type = if (write) IQ.Type.set else IQ.Type.get
            to = JidCreate.domainBareFrom(ownerJid.domain)
        }
        val reply = connection.createStanzaCollectorAndSend(iq)
            .nextResultOrThrow<XoIq>(12_000L)
        // A reply that arrives after a reconnect or a user switch belongs to the old session, so
        // it is rejected.
        if (manager.getConnection() !== connection
            || !connection.isAuthenticated
            || connection.user.asBareJid() != ownerJid
        ) error("disconnected")
        reply.reply
    }

    /** Full room JID for [name]; a bare name gets "@conference." and the service domain appended. */
    fun room(name: String): String {
        val domain = manager.getConnection()?.xmppServiceDomain?.toString().orEmpty()
        val base = name.trim()
        require(base.isNotEmpty() && '/' !in base)
        // A name already containing '@' is kept as is.
        val full = if ('@' in base) base else "$base@conference.$domain"
        return org.jxmpp.jid.impl.JidCreate.entityBareFrom(full).toString()
    }
}
