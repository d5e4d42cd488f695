/*
 * Sends one admin IQ to the server's own domain over the connection and account captured when the
 * object was built. The call is refused if the manager's session changes, either before sending or
 * before the reply is returned.
 */
package biz.selvitia.app.features.admin

import biz.selvitia.app.core.util.xmpp.NativeAdminIq
import biz.selvitia.app.data.xmpp.XmppManager
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

class SessionAdminRequest(
    manager: XmppManager,
) {
    /**
     * Both values are read once, so later calls stay tied to this session and do not follow a
     * reconnect.
     */
    private val source: AbstractXMPPConnection? = manager.connection
    private val account: String? = manager.authenticatedUserJid.value

    // True while the manager still holds the same authenticated connection and account
    private val current: () -> Boolean = {
        manager.connection === source &&
            manager.authenticatedUserJid.value == account &&
            account != null &&
            source?.isAuthenticated == true
    }

    suspend operator fun invoke(
        operation: String,
        type: IQ.Type,
        attributes: Map<String, String>,
        body: Map<String, String>,
    ): NativeAdminIq {
        return runAdminCommand {
            check(current())
            val connection = checkNotNull(source)
            NativeAdminIq.registerProvider()
            val iq = NativeAdminIq(operation, attributes, body)
            iq.type = type
            iq.to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
            val response = connection.createStanzaCollectorAndSend(iq)
                .nextResultOrThrow<NativeAdminIq>(12_000)
            // The session is checked again after waiting up to 12 seconds for the reply, because
            // it may change meanwhile. A failed check throws IllegalStateException instead of
            // returning the old session's reply.
            check(current())
            response
        }
    }
}
