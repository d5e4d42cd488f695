/*
 * Checks whether direct sends to a peer run under a locked encryption negotiation and reports that
 * to XmppManager. For a room, it only runs the room protection check and reports nothing unless
 * that check throws. For a protected direct chat, it needs no pending key rotation or recovery, a
 * local trust epoch, and a server send-state that allows sending with the current keys; then it
 * reports the lock.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.account.XmppAccountEncryptionRemote
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.ProtectedKeyFileStore
import biz.selvitia.app.features.security.messages.DirectSendAuthorization
import biz.selvitia.app.features.security.peers.PeerTrustStore
import java.util.concurrent.CancellationException

internal class SendEncryptionModeRefresh(
    private val manager: XmppManager,
    private val owner: String,
    private val peer: String,
    private val group: Boolean,
) {
    suspend operator fun invoke() {
        try {
            if (group) {
                manager.encryptedRoomRequiresProtection(
                    owner = owner,
                    roomJid = peer,
                )
                return
            }
            // A chat that needs no protection returns with no report.
            if (!manager.encryptedChat.requiresProtection(owner, peer)) return
            val protectedStore = ProtectedKeyFileStore(manager.context)
            val keys = EncryptionKeyRepository(protectedStore)
            require(
                keys.pendingRotation(owner) == null &&
                    keys.pendingRecovery(owner) == null,
            )
            val localEpoch = requireNotNull(PeerTrustStore(protectedStore, keys).read(owner, peer))
            val remote = XmppAccountEncryptionRemote(owner, manager.encryptionControl)
            val response = remote.read("send-state", mapOf("peer" to peer))
            DirectSendAuthorization.requireAllowed(
                response,
                requireNotNull(keys.current(owner)),
                requireNotNull(keys.identity(owner)),
                localEpoch,
                116,
                false,
            )
            val negotiation = response["negotiation"] as? Map<*, *>
            // Only a Boolean true passes; a missing negotiation map or any other value fails.
            require(negotiation?.get("locked") == true)
            manager.reportSendEncryptionMode(
                owner = owner,
                peer = peer,
                group = false,
                negotiationLocked = true,
            )
        } catch (cancelled: CancellationException) {
            throw cancelled
        } catch (failure: Exception) {
            // Failed require and requireNotNull checks all end here with negotiationLocked = null;
            // cancellation is rethrown first, so it is never reported.
            manager.reportSendEncryptionMode(
                owner = owner,
                peer = peer,
                group = group,
                negotiationLocked = null,
            )
        }
    }
}
