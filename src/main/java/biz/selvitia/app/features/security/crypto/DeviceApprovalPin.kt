/*
 * Pins one device's encryption and signing key fingerprints to a public account epoch, so a later
 * approval can be compared against it. code derives a fresh approval code from the owner, device,
 * both fingerprints and the account signing fingerprint each time it is read. serialize and
 * restore move the pin through a 16 KiB JSON record with a fixed key set. matches and sameEpoch
 * compare by identifiers and fingerprints rather than by object identity.
 */
package biz.selvitia.app.features.security.crypto

import java.util.UUID
import com.nimbusds.jose.util.JSONObjectUtils

class DeviceApprovalPin(
    val device: String,
    val encryptionFingerprint: String,
    val signingFingerprint: String,
    val account: PublicAccountEpoch,
) {
    init {
        // Only the canonical lowercase UUID text passes; "ABCDEF00-…" parses but prints back in
        // lowercase, so the check fails.
        require(device == UUID.fromString(device).toString())
        listOf(encryptionFingerprint, signingFingerprint).forEach {
            // Each fingerprint must be exactly 43 unpadded base64url characters.
            require("[A-Za-z0-9_-]{43}".toRegex().matches(it))
        }
    }

    val code: String
        get() = LocalDeviceIdentity.approvalCode(
            account.owner,
            device,
            encryptionFingerprint,
            signingFingerprint,
            account.signing.fingerprint,
        )

    fun matches(other: DeviceApprovalPin): Boolean =
        device == other.device &&
            encryptionFingerprint == other.encryptionFingerprint &&
            signingFingerprint == other.signingFingerprint &&
            sameEpoch(account, other.account)

    internal fun serialize(): String =
        JSONObjectUtils.toJSONString(
            mapOf(
                "device" to device,
                "enc" to encryptionFingerprint,
                "sig" to signingFingerprint,
                "owner" to account.owner,
                "epoch" to account.epoch,
                "enc_public" to account.encryption.publicJson,
                "sig_public" to account.signing.publicJson,
                "certificate" to account.certificate,
            ),
        ).also { require(it.toByteArray().size <= 16 * 1024) }

    companion object {
        internal fun restore(raw: String): DeviceApprovalPin {
            require(raw.toByteArray().size <= 16 * 1024)
            val values = JSONObjectUtils.parse(raw, -1)
            require(
                values.keys ==
                    setOf(
                        "device", "enc", "sig", "owner", "epoch",
                        "enc_public", "sig_public", "certificate",
                    ),
            )
            // Only whole-number types are allowed, so a value parsed as a fractional number is
            // rejected before toLong could truncate it.
            require(values["epoch"] is Int || values["epoch"] is Long)
            return DeviceApprovalPin(
                values["device"] as String,
                values["enc"] as String,
                values["sig"] as String,
                PublicAccountEpoch(
                    values["owner"] as String,
                    (values["epoch"] as Number).toLong(),
                    SecureKeyMaterial.publicKey(values["enc_public"] as String, false),
                    SecureKeyMaterial.publicKey(values["sig_public"] as String, true),
                    values["certificate"] as String,
                ),
            )
        }

        /**
         * Two epochs are the same only if owner, epoch number, both key fingerprints and
         * certificate all match.
         */
        fun sameEpoch(a: PublicAccountEpoch, b: PublicAccountEpoch): Boolean =
            a.owner == b.owner &&
                a.epoch == b.epoch &&
                a.encryption.fingerprint == b.encryption.fingerprint &&
                a.signing.fingerprint == b.signing.fingerprint &&
                a.certificate == b.certificate
    }
}
