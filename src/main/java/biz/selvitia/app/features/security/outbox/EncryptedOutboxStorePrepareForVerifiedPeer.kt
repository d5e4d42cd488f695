/*
 * Before a verified peer is used, checks that the peer epoch is still current. It also checks that
 * the owner's stored current keys match the local keys the caller holds, and throws if either
 * check fails.
 */
package biz.selvitia.app.features.security.outbox

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

internal suspend fun EncryptedOutboxStore.prepareForVerifiedPeer(
    peer: TrustedPeerEpoch,
    keys: EncryptionKeyRepository,
    local: AccountEpochKeys
) = runInterruptible(Dispatchers.IO) {
    peer.requireCurrent()
    // If no current keys are stored for the owner, this throws IllegalArgumentException before the
    // comparison.
    val current = requireNotNull(keys.current(owner))
    // Only the public parts of the two key sets are compared. Any difference means the keys
    // changed after the caller loaded them.
    require(
        PeerTrustStore.same(PublicAccountEpoch.from(current), PublicAccountEpoch.from(local))
    ) { "encryption_outbox_keys_changed" }
}
