/*
 * Encodes and decodes a small JSON recovery file that names the account, the recovery code and two
 * key fingerprints. Decoding checks size, exact fields, format, version and owner before building
 * an instance, and toString hides the contents.
 */
package biz.selvitia.app.features.security.crypto

import kotlin.text.Charsets
import com.nimbusds.jose.util.JSONObjectUtils

class RecoveryBackupFile private constructor(
    val owner: String,
    val code: RecoveryCode,
    val encryption: String,
    val signing: String,
) {
    /**
     * The recovery code is written in its display form and read back through RecoveryCode.parse.
     */
    fun encode(): String =
        JSONObjectUtils.toJSONString(
            mapOf(
                "format" to "SelviTia recovery",
                "version" to 1,
                "account" to owner,
                "code" to code.display(),
                "encryption" to encryption,
                "signing" to signing,
            ),
        )

    override fun toString() = "RecoveryBackupFile([redacted])"

    companion object {
        fun create(prepared: EncryptionSetupFactory.Prepared) =
            RecoveryBackupFile(
                prepared.keys.owner,
                prepared.recoveryCode,
                prepared.keys.recoveryEncryption.fingerprint,
                prepared.keys.recoverySigning.fingerprint,
            )

        fun decode(raw: String, expectedOwner: String): RecoveryBackupFile {
            // The limit counts UTF-8 bytes, so multibyte text reaches it with fewer characters.
            require(raw.toByteArray(Charsets.UTF_8).size <= 4_096)
            val value = JSONObjectUtils.parse(raw, -1)
            // The key set must match exactly, so both missing and extra fields are rejected.
            require(
                value.keys ==
                    setOf("format", "version", "account", "code", "encryption", "signing"),
            )
            // Version is compared with 1L, so it must parse as a Long equal to 1. The account must
            // equal the caller's expected owner.
            require(
                value["format"] == "SelviTia recovery" &&
                    value["version"] == 1L &&
                    value["account"] == expectedOwner,
            )
            return RecoveryBackupFile(
                expectedOwner,
                RecoveryCode.parse(value["code"] as String),
                fingerprint(value, "encryption"),
                fingerprint(value, "signing"),
            )
        }

        /**
         * A non-string value throws when cast. 43 base64url characters with no padding carry 258
         * bits, enough for a 32-byte digest.
         */
        private fun fingerprint(value: Map<String, Any>, key: String): String =
            (value[key] as String).also { require(it.matches(Regex("[A-Za-z0-9_-]{43}"))) }
    }
}
