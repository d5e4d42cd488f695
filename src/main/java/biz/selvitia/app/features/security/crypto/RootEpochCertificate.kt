/*
 * Issues and checks an RS256-signed JWS that binds an owner's epoch to the fingerprints of its
 * encryption, signing and recovery keys and of the previous signing key. sign() builds the payload
 * through values() and signs it with an authorizer's private key. verify() accepts private or
 * public keys, reduces them to public ones and hands off to verifyPublic(). verifyPublic() first
 * lets RootEpochIdentity check the token's shape and fields, and then checks the signature.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.Algorithm
import com.nimbusds.jose.Payload
import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.crypto.RSASSASigner
import com.nimbusds.jose.JOSEObjectType
import com.nimbusds.jose.crypto.RSASSAVerifier

internal class RootEpochCertificate {
    private fun values(owner:String,epoch:Long,encryption:SecureKeyMaterial,signing:SecureKeyMaterial,recoveryEncryption:SecureKeyMaterial,recoverySigning:SecureKeyMaterial,previous:String):Map<String,Any>{
        // Encryption keys must lack the signing flag, signing keys must carry it, and all four
        // fingerprints must differ.
        require(!encryption.signing&&signing.signing&&!recoveryEncryption.signing&&recoverySigning.signing&&
            listOf(encryption,signing,recoveryEncryption,recoverySigning).map{it.fingerprint}.distinct().size==4)
        return mapOf("owner" to owner,"epoch" to epoch,"enc_kid" to encryption.fingerprint,"sig_kid" to signing.fingerprint,
            "recovery_enc_kid" to recoveryEncryption.fingerprint,"recovery_sig_kid" to recoverySigning.fingerprint,"previous_sig" to previous) }
    fun sign(owner:String,epoch:Long,encryption:SecureKeyMaterial,signing:SecureKeyMaterial,recoveryEncryption:SecureKeyMaterial,recoverySigning:SecureKeyMaterial,previousSigningFingerprint:String,authorizer:SecureKeyMaterial):String{
        // The authorizer must be a private signing key, and its fingerprint becomes the header kid
        // that verifyPublic() matches.
        require(epoch>0&&authorizer.signing&&authorizer.jwk.isPrivate)
        val payload=values(owner,epoch,encryption,signing,recoveryEncryption,recoverySigning,previousSigningFingerprint)
        require(JWSAlgorithm.RS256.name!=Algorithm.NONE.name){"The JWS algorithm \"alg\" cannot be \"none\""}
        return JWSObject(JWSHeader.Builder(JWSAlgorithm.RS256).type(TYPE).keyID(authorizer.fingerprint).build(),Payload(JSONObjectUtils.toJSONString(payload))).apply{sign(RSASSASigner(authorizer.jwk))}.serialize()
    }
    fun verify(certificate:String,owner:String,epoch:Long,encryption:SecureKeyMaterial,signing:SecureKeyMaterial,recoveryEncryption:SecureKeyMaterial,recoverySigning:SecureKeyMaterial,previousSigningFingerprint:String,authorizer:SecureKeyMaterial){
        // Private keys are reduced to their public halves before the public check
        verifyPublic(PublicAccountEpoch(owner,epoch,if(encryption.jwk.isPrivate) SecureKeyMaterial.publicKey(encryption.publicJson,false) else encryption,
            if(signing.jwk.isPrivate) SecureKeyMaterial.publicKey(signing.publicJson,true) else signing,certificate),recoveryEncryption.fingerprint,recoverySigning.fingerprint,previousSigningFingerprint,authorizer)
    }
    fun verifyPublic(value:PublicAccountEpoch,recoveryEncryption:String,recoverySigning:String,previous:String,authorizer:SecureKeyMaterial){
        require(authorizer.signing)
        val payload=RootEpochIdentity.inspect(value)
        // The recovery fingerprints and the predecessor come only from the payload, so they are
        // compared here against the values the caller expects.
        require(payload.recoveryEncryption==recoveryEncryption&&payload.recoverySigning==recoverySigning&&payload.previous==previous)
        // The signature is checked with the authorizer's public half, and only if the kid matches
        // the authorizer's fingerprint.
        val token=JWSObject.parse(value.certificate); require(token.header.keyID==authorizer.fingerprint&&token.verify(RSASSAVerifier(authorizer.jwk.toPublicJWK())))
    }
    companion object { internal val TYPE=JOSEObjectType("ST-ROOT-EPOCH/1") }
}
