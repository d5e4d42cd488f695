/*
 * Asks the server over the authenticated XMPP connection for the status of a room and turns the
 * answer into a RoomCheckStatus. The check is sent as a get IQ to the user's own domain. The
 * reply's status string selects the enum value. Error replies meaning the server lacks the feature
 * give SERVER_UPDATE_REQUIRED, other failures give UNAVAILABLE, and coroutine cancellation is
 * passed on.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.WalletIq
import java.util.concurrent.CancellationException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate

internal suspend fun checkRoomResult(
    model: WalletViewModel,
    target: String,
): RoomCheckStatus {
    // A connection that exists but is not authenticated also counts as disconnected, and nothing
    // is sent.
    val connection = model.xmppManager.connection?.takeIf { it.isAuthenticated }
        ?: return RoomCheckStatus.DISCONNECTED
    return try {
        WalletIq.registerProvider()
        val iq = WalletIq.roomCheck(target).apply {
            type = IQ.Type.get
            to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
        }
        // Waits up to 10 seconds. A timeout ends in the generic catch as UNAVAILABLE, and a reply
        // that is not a WalletIq becomes null.
        val raw = (connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(10_000) as? WalletIq)
            ?.roomCheckStatus
        when (raw) {
            // A reply without a room status means the server does not know this request yet.
            null -> RoomCheckStatus.SERVER_UPDATE_REQUIRED
            "owned" -> RoomCheckStatus.OWNED
            "not-owner" -> RoomCheckStatus.NOT_OWNER
            "missing" -> RoomCheckStatus.MISSING
            "invalid" -> RoomCheckStatus.INVALID
            else -> RoomCheckStatus.UNAVAILABLE
        }
    } catch (throwable: XMPPException.XMPPErrorException) {
        when (throwable.stanzaError?.condition) {
            // These two conditions are read as the server not supporting the check.
            StanzaError.Condition.feature_not_implemented,
            StanzaError.Condition.service_unavailable,
                -> RoomCheckStatus.SERVER_UPDATE_REQUIRED
            else -> RoomCheckStatus.UNAVAILABLE
        }
    } catch (cancellation: CancellationException) {
        // Rethrown so the generic catch below does not turn cancellation into UNAVAILABLE.
        throw cancellation
    } catch (e: Exception) {
        RoomCheckStatus.UNAVAILABLE
    }
}
