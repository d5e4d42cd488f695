/*
 * Holds one account epoch's key set (private encryption and signing keys, public-only recovery
 * keys, certificate, history anchor and an optional device roster) and moves it to and from a
 * size-capped JSON bundle. The constructor checks every invariant, so each instance, whether built
 * in code or read back by restore, has passed the same checks. serialize feeds grant, which seals
 * the bundle for one recipient key and signs it with the epoch signing key. withDeviceRoster
 * passes the existing anchor forward, so later epochs never need to rebuild it.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils

class AccountEpochKeys(
    val owner: String,
    val epoch: Long,
    val encryption: SecureKeyMaterial,
    val signing: SecureKeyMaterial,
    val recoveryEncryption: SecureKeyMaterial,
    val recoverySigning: SecureKeyMaterial,
    val certificate: String,
    anchor: AccountHistoryAnchor? = null,
    grantedDevices: List<VerifiedDeviceKey> = emptyList(),
) {
    val historyAnchor = anchor ?: run {
        require(epoch == 1L) { "encryption_history_anchor_missing" }
        AccountHistoryAnchor.create(owner, encryption, signing, certificate, recoveryEncryption, recoverySigning)
    }
    /**
     * Copied into a list this instance owns, so later changes to the caller's list do not get past
     * the roster validation below.
     */
    val grantedDevices = grantedDevices.toList()

    init {
        // Owner must be 3 to 3071 characters, contain '@' and contain no '/'.
        require(epoch > 0L && owner.length in 3..<3072 && '@' in owner && '/' !in owner)
        require(!encryption.signing && encryption.jwk.isPrivate && signing.signing && signing.jwk.isPrivate)
        // Recovery keys must carry no private part, so a bundle can hold only their public halves.
        require(!recoveryEncryption.signing && !recoveryEncryption.jwk.isPrivate && recoverySigning.signing && !recoverySigning.jwk.isPrivate)
        // All four fingerprints must differ, so no key serves two roles.
        require(listOf(encryption, signing, recoveryEncryption, recoverySigning).map { it.fingerprint }.distinct().size == 4)
        require(certificate.length <= 8192 && historyAnchor.publicEpoch.owner == owner)
        VerifiedDeviceKey.validate(this.grantedDevices)
    }

    /**
     * Passes the current historyAnchor on, so this also works for epochs above 1, where a missing
     * anchor is rejected.
     */
    fun withDeviceRoster(devices: List<VerifiedDeviceKey>) =
        AccountEpochKeys(owner, epoch, encryption, signing, recoveryEncryption, recoverySigning, certificate, historyAnchor, devices)

    fun grant(device: LocalDeviceIdentity) = grant(device.id, device.encryption)
    fun backup() = grant("recovery-root", recoveryEncryption)

    /**
     * The sealed grant carries the full serialized bundle, private keys included, bound to owner,
     * epoch and target.
     */
    fun grant(target: String, recipient: SecureKeyMaterial): String =
        SealedKeyGrantCipher().encrypt(owner, epoch, target, serialize(), recipient, signing)

    override fun toString() = "AccountEpochKeys($owner, $epoch)"

    internal fun serialize(): String {
        val values = mapOf(
            "bundle_version" to if (grantedDevices.isEmpty()) 2 else 3,
            "history_anchor" to historyAnchor.payload(),
            "owner" to owner,
            "epoch" to epoch,
            "enc_private" to encryption.privateJson(),
            "sig_private" to signing.privateJson(),
            "recovery_public" to recoveryEncryption.publicJson,
            "recovery_sig_public" to recoverySigning.publicJson,
            "certificate" to certificate,
        ) + (if (grantedDevices.isEmpty()) emptyMap()
             else mapOf("device_roster" to grantedDevices.map { it.payload() }))
        // The 12 KiB cap matches the check in restore, so anything written here can be read back.
        return JSONObjectUtils.toJSONString(values).also { require(it.toByteArray().size <= 12 * 1024) }
    }

    companion object {
        // Accepts version 2 and 3 bundles, and bundles without a history anchor only for the first epoch.
        internal fun restore(owner: String, epoch: Long, json: String): AccountEpochKeys {
            // The size is checked before parsing, so oversized input is never parsed.
            require(json.toByteArray().size <= 12 * 1024)
            val values = JSONObjectUtils.parse(json, -1)
            val keys = setOf(
                "owner","epoch","enc_private","sig_private","recovery_public",
                "recovery_sig_public","certificate",
            )
            // Key sets must match exactly; any extra or missing key rejects the bundle.
            val v2 = values.keys == keys + setOf("bundle_version","history_anchor")
            val v3 = values.keys == keys + setOf("bundle_version","history_anchor","device_roster")
            require(v2 || v3 || (epoch == 1L && values.keys == keys)) { "encryption_history_anchor_missing" }
            // The version is compared as text because the parser's number type for it is not
            // fixed.
            require(!v2 || values["bundle_version"].toString() == "2")
            require(!v3 || values["bundle_version"].toString() == "3")
            val roster = if (!v3) emptyList() else (values["device_roster"] as List<*>).let { list ->
                require(list.size in 1..8)
                list.map { VerifiedDeviceKey.parse(it as Map<String, Any?>) }
            }
            // Owner and epoch must equal what the caller expects, so a bundle cannot be loaded
            // under another account or epoch.
            require(values["owner"] == owner && values["epoch"].toString() == epoch.toString())
            val recovery = SecureKeyMaterial.publicKey(values["recovery_public"] as String, false)
            val recoverySig = SecureKeyMaterial.publicKey(values["recovery_sig_public"] as String, true)
            // A legacy bundle with no anchor gets null here, and the constructor then builds the
            // anchor for epoch 1.
            val anchor = if (!v2 && !v3) null else AccountHistoryAnchor.restore(
                owner, values["history_anchor"] as Map<*, *>, recovery, recoverySig,
            )
            return AccountEpochKeys(owner, epoch, SecureKeyMaterial.privateKey(values["enc_private"] as String, false),
                SecureKeyMaterial.privateKey(values["sig_private"] as String, true),
                recovery,
                recoverySig, values["certificate"] as String, anchor, roster)
        }
    }
}
