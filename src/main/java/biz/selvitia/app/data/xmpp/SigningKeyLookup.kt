/*
 * Picks the signing key for a sender's epoch: the user's own keys come from the key repository,
 * and any other sender's come from the peer trust store once that peer's record passes
 * requireCurrent.
 */
package biz.selvitia.app.data.xmpp

import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.peers.PeerTrustStore

internal suspend fun resolveSigningKey(
    ownName: String,
    keysRepo: EncryptionKeyRepository,
    peers: PeerTrustStore,
    sender: String,
    epochId: Long,
    fingerprint: String,
): SecureKeyMaterial = if (sender == ownName) {
    requireNotNull(keysRepo.epoch(ownName, epochId, fingerprint)).signing
} else {
    // A missing peer record throws IllegalArgumentException before any epoch lookup.
    val slice = requireNotNull(peers.read(ownName, sender))
    slice.requireCurrent()
    peers.verifiedEpoch(slice, epochId, fingerprint).signing
}
