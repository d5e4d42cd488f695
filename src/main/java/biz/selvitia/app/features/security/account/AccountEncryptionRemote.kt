/*
 * Remote access to account encryption data: reads pass an operation name and string attributes,
 * and writes add a device, a revision and a signing key.
 */
package biz.selvitia.app.features.security.account

import biz.selvitia.app.features.security.crypto.SecureKeyMaterial

interface AccountEncryptionRemote {
    val owner: String
    suspend fun read(operation: String, attributes: Map<String, String> = emptyMap()): Map<String, Any?>
    suspend fun write(
        operation: String,
        device: String,
        revision: Long,
        data: Map<String, Any?>,
        signer: SecureKeyMaterial,
    ): Map<String, Any?>
}
