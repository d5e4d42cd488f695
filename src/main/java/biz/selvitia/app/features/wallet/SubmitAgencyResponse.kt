/*
 * Sends a set IQ built by the caller's factory from the target and request id, and returns the
 * reply as a WalletIq. It returns null when there is no authenticated connection, or on an error
 * reply, a timeout or a reply of another type.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.WalletIq
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jxmpp.jid.impl.JidCreate

internal suspend fun submitAgencyResponse(
    model: WalletViewModel,
    request: (String, String) -> WalletIq,
    target: String,
    requestId: String,
): WalletIq? =
    runCatching {
        // Non-local return out of the inline runCatching, giving null without sending.
        val connection = model.xmppManager.connection?.takeIf { it.isAuthenticated }
            ?: return null
        WalletIq.registerProvider()
        // The factory gets (target, requestId) in that order. Type and recipient are then
        // overwritten whatever the factory set.
        val iq = request(target, requestId).apply {
            type = IQ.Type.set
            to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
        }
        // Failures become null through getOrNull, except cancellation, which onFailure rethrows.
        connection.createStanzaCollectorAndSend(iq)
            .nextResultOrThrow<Stanza>(15_000) as? WalletIq
    }.onFailure { if (it is CancellationException) throw it }
        .getOrNull()
