/*
 * Checks that the transport serves the expected owner, that the pinned peer epoch passes its own
 * check, and that the owner's current transport keys match the local epoch keys, in that order.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch

private class EnqueueAttachmentsPinCheck(
        private val transport: DirectEncryptedChatTransport,
        private val owner: String,
        private val pin: TrustedPeerEpoch,
        private val local: AccountEpochKeys,
) {
    fun verify() {
        check(transport.account() == owner)
        pin.requireCurrent()
        // If the owner has no current keys, this throws IllegalArgumentException before the
        // comparison runs.
        val keys = requireNotNull(transport.keys.current(owner))
        require(PeerTrustStore.same(PublicAccountEpoch.from(keys), PublicAccountEpoch.from(local)))
    }
}
