/*
 * Seals a private bundle string into a compact JWE under a recovery code and opens it again,
 * binding the owner and epoch into the protected header. encrypt() and decrypt() share the TYPE
 * marker and the header layout, so decrypt() accepts only tokens shaped the way encrypt() writes
 * them.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.crypto.DirectDecrypter
import com.nimbusds.jose.crypto.DirectEncrypter
import com.nimbusds.jose.Payload
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JOSEObjectType

internal class RecoveryCipher {
    companion object { private val TYPE = JOSEObjectType("ST-RECOVERY/1") }

    fun encrypt(owner: String, epoch: Long, privateBundle: String, code: RecoveryCode): String {
        // Bundles are limited to 1 to 16,384 UTF-8 bytes, the same cap decrypt() applies to its
        // output.
        require(privateBundle.toByteArray(Charsets.UTF_8).size in 1..16_384 && epoch > 0)
        val header = JWEHeader.Builder(JWEAlgorithm.DIR, EncryptionMethod.A256GCM)
            .type(TYPE)
            .customParam("owner", owner)
            .customParam("epoch", epoch)
            .build()
        // With direct encryption the 32-byte code itself is the A256GCM key, and bytes() hands
        // over a copy of it.
        return JWEObject(header, Payload(privateBundle)).apply { encrypt(DirectEncrypter(code.bytes())) }.serialize()
    }

    fun decrypt(owner: String, epoch: Long, encrypted: String, code: RecoveryCode): String {
        require(encrypted.length <= 24 * 1024 && epoch > 0)
        val parser=JWEObject.parse(encrypted); val header=parser.header
        // The header must carry exactly the fields written by encrypt() for this owner and epoch
        require(header.algorithm==JWEAlgorithm.DIR&&header.encryptionMethod==EncryptionMethod.A256GCM&&header.type==TYPE&&header.compressionAlgorithm==null&&header.criticalParams.isNullOrEmpty()&&
            header.getCustomParam("owner")==owner&&header.getCustomParam("epoch").toString()==epoch.toString()); parser.decrypt(DirectDecrypter(code.bytes()))
        return parser.payload.toString().also { require(it.toByteArray(Charsets.UTF_8).size <= 16_384) }
    }
}
