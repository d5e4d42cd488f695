/*
 * Implements the account encryption remote over an encryption control service. Reads send plain
 * attribute requests, while writes send signed requests carrying device, revision, data and
 * signer.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.control.EncryptionControlService
import biz.selvitia.app.features.security.crypto.SecureKeyMaterial

class XmppAccountEncryptionRemote(
    override val owner: String,
    service: EncryptionControlService,
) : AccountEncryptionRemote {
    /**
     * Scoped once, so every request targets `owner`.
     */
    private val scoped = service.forAccount(owner)

    override suspend fun read(operation: String, attributes: Map<String, String>): Map<String, Any?> =
        scoped.request(operation, attributes = attributes)

    override suspend fun write(
        operation: String,
        device: String,
        revision: Long,
        data: Map<String, Any?>,
        signer: SecureKeyMaterial,
    ): Map<String, Any?> = scoped.signedRequest(operation, device, revision, data, signer)
}
