/*
 * Seals a contact record for one target device as a versioned JSON payload via the contacts grant
 * cipher, signed with the source device's signing key, and opens such payloads back into an
 * authenticated snapshot. The sender's seal and the receiver's open must agree on the owner, root
 * epoch, target device id and transfer id. Open checks every payload field against what the caller
 * expects.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.LocalDeviceIdentity
import biz.selvitia.app.features.security.crypto.SealedKeyGrantCipher
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey
import com.nimbusds.jose.util.JSONObjectUtils
import java.util.UUID

object ContactTransferCipher {

    fun seal(
        owner: String,
        root: AccountEpochKeys,
        source: LocalDeviceIdentity,
        target: String,
        recipient: SecureKeyMaterial,
        id: String,
        record: String,
    ): String {
        // UUID.fromString(id).toString() gives the canonical lowercase form, so an uppercase or
        // non-canonical id fails here, just as it does in open.
        require(owner == root.owner && id == UUID.fromString(id).toString())
        return SealedKeyGrantCipher.contacts().encrypt(
            owner,
            root.epoch,
            target,
            JSONObjectUtils.toJSONString(
                mapOf(
                    "v" to 1,
                    "id" to id,
                    "source" to source.id,
                    "root" to root.signing.fingerprint,
                    "record" to record,
                ),
            ),
            recipient,
            source.signing,
        )
    }

    fun open(
        root: AccountEpochKeys,
        target: LocalDeviceIdentity,
        source: VerifiedDeviceKey,
        sourceSigning: SecureKeyMaterial,
        id: String,
        sealed: String,
    ): AuthenticatedContactSnapshot {
        require(id == UUID.fromString(id).toString())
        // Binds the verified device key to the signing material used for decryption, so the
        // signature is checked against the device named as the source.
        require(source.signingFingerprint == sourceSigning.fingerprint)
        val value = JSONObjectUtils.parse(
            SealedKeyGrantCipher.contacts().decrypt(
                root.owner,
                root.epoch,
                target.id,
                sealed,
                target.encryption,
                sourceSigning,
            ),
            -1,
        )
        // The exact key set rejects payloads with extra or missing fields.
        require(value.keys == setOf("v", "id", "source", "root", "record"))
        // The version must be an integral number equal to 1.
        require((value["v"] is Int || value["v"] is Long) && value["v"].toString() == "1" && value["id"] == id)
        // A payload sealed under a different root signing key or by another device fails here even
        // when decryption succeeded.
        require(value["source"] == source.id && value["root"] == root.signing.fingerprint)
        return AuthenticatedContactSnapshot(
            owner = root.owner,
            epoch = root.epoch,
            root = root.signing.fingerprint,
            source = source,
            record = value["record"] as String,
        )
    }
}
