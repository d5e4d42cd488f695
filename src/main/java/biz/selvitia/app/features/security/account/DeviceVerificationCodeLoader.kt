/*
 * Builds this device's approval code after confirming with the server that its registered keys
 * match the local identity and that the account directory is ready.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.EncryptionKeyRepository
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible

class DeviceVerificationCodeLoader(
    private val remote: AccountEncryptionRemote,
    private val repository: EncryptionKeyRepository,
) {
    suspend fun load(): String {
        // Reads the local identity on the IO dispatcher, so it can be interrupted on cancellation;
        // checkNotNull throws if none is stored for the owner.
        val identity = runInterruptible(Dispatchers.IO) {
            checkNotNull(repository.identity(remote.owner))
        }
        val device = remote.read(
            "device",
            mapOf("device" to identity.id),
        )
        // The server record must name this device, be pending or trusted, and carry keys whose
        // fingerprints match the local ones.
        require(
            device["id"] == identity.id &&
                device["status"] in setOf("pending", "trusted") &&
                SecureKeyMaterial.publicKey(device["enc_public"] as String, false).fingerprint == identity.encryption.fingerprint &&
                SecureKeyMaterial.publicKey(device["sig_public"] as String, true).fingerprint == identity.signing.fingerprint,
        )
        val directory = remote.read("directory", mapOf("account" to remote.owner))
        require(directory["ready"] == true && directory["account"] == remote.owner)
        val epoch = EpochChainPage.metadata(remote.owner, directory)
        // The code binds the owner to the signing fingerprint from the directory's epoch metadata.
        return identity.approvalCode(remote.owner, epoch.signing.fingerprint)
    }
}
