/*
 * Holds a device's UUID with its private encryption and signing keys, checks them at construction,
 * and derives the public registration fields and a short approval code from them. The instance
 * approvalCode passes the device's own fingerprints to the companion version. Another party
 * holding the same public fingerprints can therefore compute the matching code.
 */
package biz.selvitia.app.features.security.crypto

import java.security.MessageDigest
import java.util.UUID

class LocalDeviceIdentity(val id: String, val encryption: SecureKeyMaterial, val signing: SecureKeyMaterial) {
    init {
        // Round-tripping through UUID rejects non-canonical forms such as uppercase hex.
        require(id == UUID.fromString(id).toString())
        require(!encryption.signing && encryption.jwk.isPrivate && signing.signing && signing.jwk.isPrivate)
        require(encryption.fingerprint != signing.fingerprint)
    }

    /**
     * Only the public halves of both keys are included.
     */
    fun registration(label: String, app: String, build: Int): Map<String, Any> =
        mapOf("label" to label, "app" to app, "build" to build, "enc_public" to encryption.publicJson, "sig_public" to signing.publicJson)

    fun approvalCode(owner: String, trustedAccountSigningFingerprint: String): String = approvalCode(
        owner = owner
        , id = id
        , encFingerprint = encryption.fingerprint
        , sigFingerprint = signing.fingerprint
        , accountFingerprint = trustedAccountSigningFingerprint,
    )

    companion object {
        fun generate(): LocalDeviceIdentity = LocalDeviceIdentity(
            id = UUID.randomUUID().toString()
            , encryption = SecureKeyMaterial.generateEncryption()
            , signing = SecureKeyMaterial.generateSigning(),
        )

        // SHA-256 over the NUL-joined fields; the first 10 bytes as hex, in groups of four.
        fun approvalCode(owner: String, id: String, encFingerprint: String, sigFingerprint: String, accountFingerprint: String): String {
            val data = listOf("ST-DEVICE-APPROVAL/1", owner, id, encFingerprint, sigFingerprint, accountFingerprint)
                .joinToString("\u0000").toByteArray(Charsets.UTF_8)
            // Ten bytes give 20 hex digits, shown as five groups in the form "AB12 CD34 EF56 7890
            // 1A2B".
            return MessageDigest.getInstance("SHA-256").digest(data).take(10)
                .joinToString("") { "%02X".format(it) }.chunked(4).joinToString(" ")
        }
    }
    override fun toString(): String = "LocalDeviceIdentity($id)"
}
