/*
 * Sends a call-privacy get to the user's server, or a set when an update is given, and returns the
 * validated policy from the reply.
 */
package biz.selvitia.app.features.audio

import kotlinx.coroutines.runInterruptible
import org.jivesoftware.smack.AbstractXMPPConnection
import org.jivesoftware.smack.packet.IQ
import org.jxmpp.jid.impl.JidCreate

internal suspend fun requestCallPrivacy(
    current: () -> Boolean,
    connection: AbstractXMPPConnection,
    owner: String,
    update: CallPrivacyPolicy?,
): CallPrivacyPolicy {
    // Nothing is sent unless current holds, the connection is authenticated and its bare JID
    // equals owner.
    check(
        current() &&
            connection.isAuthenticated &&
            connection.user?.asBareJid()?.toString() == owner,
    )
    update?.validate(connection.xmppServiceDomain.toString(), owner)
    CallPrivacyIq.register()
    val request = CallPrivacyIq(update).apply {
        type = if (update == null) IQ.Type.get else IQ.Type.set
        to = JidCreate.domainBareFrom(connection.xmppServiceDomain)
    }
    val collector = connection.createStanzaCollectorAndSend(request)
    val response = runCatching {
        // Waits up to 15 seconds; the collector is cancelled on both success and failure.
        runInterruptible { collector.nextResultOrThrow<CallPrivacyIq>(15_000) }
    }.getOrElse {
        collector.cancel()
        throw it
    }
    collector.cancel()
    // current is checked again after the wait, so a reply that arrives too late is rejected by
    // throwing.
    check(current())
    val policy = requireNotNull(response.policy)
    policy.validate(connection.xmppServiceDomain.toString(), owner)
    return policy
}
