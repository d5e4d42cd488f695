/*
 * Throws unless the transport is on the expected account, the pinned peer epoch is current, and
 * the local keys match the account's stored current epoch.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch

internal class PinnedEpochCheck(
    private val transport: DirectEncryptedChatTransport,
    private val owner: String,
    private val pin: TrustedPeerEpoch,
    private val local: AccountEpochKeys,
) {
    fun check() {
        check(transport.account() == owner)
        pin.requireCurrent()
        val current = requireNotNull(transport.keys.current(owner))
        // Both epochs are reduced to their public parts before comparison.
        require(PeerTrustStore.same(PublicAccountEpoch.from(current), PublicAccountEpoch.from(local)))
    }
}
