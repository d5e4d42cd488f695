/*
 * Validates a device chosen as a contact-transfer target and returns its public encryption key.
 * The device summary must be trusted and allowed to decrypt, and its id and fingerprints must be
 * among the devices verified under the given epoch root. The device's remote state, with
 * fingerprints recomputed from the published keys, must then parse to exactly the same summary.
 */
package biz.selvitia.app.features.security.peers

import biz.selvitia.app.features.security.account.AccountEncryptionRemote
import biz.selvitia.app.features.security.control.EncryptionDeviceSummary
import biz.selvitia.app.features.security.crypto.AccountEpochKeys
import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import biz.selvitia.app.features.security.crypto.VerifiedDeviceKey

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

/** Checks that a trusted target device is verified and matches its published keys. */
object ContactTransferChecks {
    suspend fun target(
        remote: AccountEncryptionRemote,
        keys: EncryptionKeyRepository,
        root: AccountEpochKeys,
        record: EncryptionDeviceSummary,
    ): SecureKeyMaterial {
        require(record.status == "trusted" && record.decryptAllowed)
        // Runs on the IO dispatcher, where cancellation can interrupt it.
        runInterruptible(Dispatchers.IO) {
            require(
                VerifiedDeviceKey(record.id, record.encryptionFingerprint, record.signingFingerprint)
                    in keys.verifiedDevices(root)
            )
        }
        val state = remote.read("device", mapOf("device" to record.id))
        val encryption = SecureKeyMaterial.publicKey(state["enc_public"]!! as String, signing = false)
        val signing = SecureKeyMaterial.publicKey(state["sig_public"]!! as String, signing = true)
        // A difference in any field fails, including a published key whose fingerprint differs
        // from the record.
        require(EncryptionDeviceSummary.parse(state + mapOf(
            "enc_fingerprint" to encryption.fingerprint,
            "sig_fingerprint" to signing.fingerprint,
        )) == record)
        return encryption
    }
}
