/*
 * Parses a root epoch certificate without checking its signature and confirms that its header and
 * payload match a PublicAccountEpoch. It returns the recovery fingerprints and the predecessor the
 * certificate names. RootEpochCertificate.verifyPublic() relies on it before verifying the
 * signature.
 */
package biz.selvitia.app.features.security.crypto

import com.nimbusds.jose.util.JSONObjectUtils
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSObject

internal class RootEpochIdentity(
    val recoveryEncryption:String,
    val recoverySigning:String,
    val previous:String
) {
    companion object {
        /**
         * 43 characters is the unpadded base64url length of a 32-byte value.
         */
        private val fingerprint=Regex("[A-Za-z0-9_-]{43}")
        fun inspect(value:PublicAccountEpoch):RootEpochIdentity{
            require(value.certificate.length in 1..8192)
            val token=JWSObject.parse(value.certificate)
            // The header must hold only alg, typ and kid, which is exactly what
            // RootEpochCertificate.sign() writes.
            require(token.header.toJSONObject().keys==setOf("alg","typ","kid")&&token.header.algorithm==JWSAlgorithm.RS256&&token.header.type==RootEpochCertificate.TYPE)
            // The epoch must parse as an integral type before it is compared as a Long. The
            // payload's encryption and signing fingerprints must match the epoch's keys.
            val payload=JSONObjectUtils.parse(token.payload.toString(), -1); require(payload.keys==setOf("owner","epoch","enc_kid","sig_kid","recovery_enc_kid","recovery_sig_kid","previous_sig")
                &&payload["owner"]==value.owner&&(payload["epoch"] is Int || payload["epoch"] is Long)&&(payload["epoch"] as Number).toLong()==value.epoch
                &&payload["enc_kid"]==value.encryption.fingerprint&&payload["sig_kid"]==value.signing.fingerprint)
            val recoveryEncryption=payload["recovery_enc_kid"] as String;val recoverySigning=payload["recovery_sig_kid"] as String;val previous=payload["previous_sig"] as String
            // The first epoch has no predecessor; later epochs must name one
            require(listOf(value.encryption.fingerprint,value.signing.fingerprint,recoveryEncryption,recoverySigning).all{it.matches(fingerprint)}&&
                listOf(value.encryption.fingerprint,value.signing.fingerprint,recoveryEncryption,recoverySigning).toSet().size==4&&
                (previous.isEmpty()==(value.epoch==1L)&&(previous.isEmpty()||previous.matches(fingerprint)))&&token.header.keyID?.matches(fingerprint)==true)
            return RootEpochIdentity(recoveryEncryption,recoverySigning,previous)
        }
    }
}
