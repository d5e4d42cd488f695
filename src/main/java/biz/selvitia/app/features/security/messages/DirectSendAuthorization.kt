/*
 * Gatekeeper for sending a direct message: requireAllowed cross-checks a server-shaped snapshot
 * map against the local account epoch keys, device identity and trusted peer epoch, and throws
 * from require on the first mismatch. The order is peer ownership, session epoch and binding,
 * actor device keys, encryption policy and builds, own and peer account metadata, peer policy,
 * then the conversation. Nothing is stored or returned.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.account.EpochChainPage
import biz.selvitia.app.features.security.control.EncryptionNumbers
import biz.selvitia.app.features.security.control.EncryptionPolicy
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.PublicAccountEpoch
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.peers.PeerTrustStore
import biz.selvitia.app.features.security.peers.TrustedPeerEpoch

object DirectSendAuthorization {
    fun requireAllowed(
        snapshot: Map<String, Any?>,
        own: AccountEpochKeys,
        device: LocalDeviceIdentity,
        peer: TrustedPeerEpoch,
        build: Int,
        requireLocked: Boolean = true,
    ) {
        // The trusted peer record must belong to the same local account as own; the remote account
        // is peer.current.owner, checked further down.
        require(peer.owner == own.owner)
        peer.requireCurrent()
        // These casts are unchecked, so a missing or wrongly typed section fails with a cast or
        // null error rather than IllegalArgumentException.
        val session = snapshot["session"] as Map<String, Any?>
        // requires_rotation is compared with the literal false, so an absent key (null) also
        // fails.
        require(
            EncryptionNumbers.long(session["epoch"]) == own.epoch &&
                session["requires_rotation"] == false
        )
        val sessionBinding = session["binding"] as Map<String, Any?>
        require(
            sessionBinding["id"] == device.id &&
                sessionBinding["status"] == "trusted" &&
                sessionBinding["decrypt"] == true
        )
        val actor = snapshot["actor"] as Map<String, Any?>
        // The actor must be this device, and the public keys it reports must have the same
        // fingerprints as the locally held encryption and signing keys.
        require(
            actor["id"] == device.id &&
                actor["status"] == "trusted" &&
                actor["decrypt"] == true &&
                SecureKeyMaterial.publicKey(actor["enc_public"] as String, false).fingerprint ==
                device.encryption.fingerprint &&
                SecureKeyMaterial.publicKey(actor["sig_public"] as String, true).fingerprint ==
                device.signing.fingerprint
        )
        val policy = EncryptionPolicy.parse(session["policy"] as Map<String, Any?>)
        // Both the local build and the actor's reported build must reach minBuild; with minBuild
        // 120, a build of 118 fails.
        require(
            policy.mode in setOf("optional", "required") &&
                build >= policy.minBuild &&
                EncryptionNumbers.int(actor["build"]) >= policy.minBuild
        )
        // Both account sections must be ready, and their metadata must match the locally known
        // epochs according to PeerTrustStore.same.
        require(
            PeerTrustStore.same(
                requireAllowedMetadata(snapshot, "own", own.owner),
                PublicAccountEpoch.from(own),
            ) &&
                PeerTrustStore.same(
                    requireAllowedMetadata(snapshot, "peer", peer.current.owner),
                    peer.current,
                )
        )
        val peerSnapshot = snapshot["peer"] as Map<String, Any?>
        require(
            EncryptionPolicy.parse(peerSnapshot["policy"] as Map<String, Any?>).mode in
                setOf("optional", "required")
        )
        val conversation = snapshot["conversation"] as Map<String, Any?>
        // locked must be a Boolean even when requireLocked is false.
        require(conversation["peer"] == peer.current.owner && conversation["locked"] is Boolean)
        if (requireLocked) require(conversation["locked"] == true)
    }

    /**
     * Returns the metadata for one account section only after its account, ready and rotation
     * flags pass.
     */
    private fun requireAllowedMetadata(
        snapshot: Map<String, Any?>,
        key: String,
        owner: String,
    ): PublicAccountEpoch {
        val value = snapshot[key] as Map<String, Any?>
        require(value["account"] == owner && value["ready"] == true && value["requires_rotation"] == false)
        return EpochChainPage.metadata(owner, value)
    }
}
