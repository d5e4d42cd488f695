/*
 * Opens a sealed recovery record with a RecoveryCode and exposes the anchor's public keys and
 * certificate alongside the private recovery keys the record contained. unlock() is the only way
 * to build one. It reads the epoch from the token header, lets RecoveryCipher check the owner and
 * epoch and decrypt, and then requires the JSON payload to hold exactly the seven expected fields.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWEObject

class RecoveryMaster private constructor(
    val owner: String, val anchorEpoch: Long, val anchorEncryption: SecureKeyMaterial, val anchorSigning: SecureKeyMaterial,
    val anchorCertificate: String, val encryption: SecureKeyMaterial, val signing: SecureKeyMaterial
) {
    companion object {
        fun unlock(owner: String, sealed: String, code: RecoveryCode): RecoveryMaster {
            require(sealed.length <= 24 * 1024)
            val epoch=JWEObject.parse(sealed).header.getCustomParam("epoch").toString().toLong()
            val map=JSONObjectUtils.parse(RecoveryCipher().decrypt(owner,epoch,sealed,code), -1)
            require(map.keys==setOf("owner","anchor_epoch","anchor_enc","anchor_sig","anchor_certificate","recovery_private","recovery_sig_private")
                &&map["owner"]==owner&&map["anchor_epoch"].toString()==epoch.toString())
            // A field value that is not a string fails its cast with an exception.
            return RecoveryMaster(owner,epoch,SecureKeyMaterial.publicKey(map["anchor_enc"] as String,false),SecureKeyMaterial.publicKey(map["anchor_sig"] as String,true),map["anchor_certificate"] as String,
                SecureKeyMaterial.privateKey(map["recovery_private"] as String,false),SecureKeyMaterial.privateKey(map["recovery_sig_private"] as String,true))
        }
    }
    override fun toString() = "RecoveryMaster([redacted])"
}
