/*
 * Keeps one RSA signing key per host in the Android keystore and uses it to sign registration
 * proofs. entry creates the key on first use, under a lock shared by all instances, and returns
 * the private key with a public JWK whose key id is its SHA-256 thumbprint. registration builds a
 * compact JWS-style token from a base64url header and claims joined by a dot, signs it with
 * SHA256withRSA, and returns it as strings along with the metadata, nonce and public JWK. prepare
 * only forces key creation ahead of time.
 */
package biz.selvitia.app.features.safety

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import biz.selvitia.app.core.security.AndroidKeystoreCompat

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PrivateKey
import java.security.Security
import java.security.Signature
import java.security.interfaces.RSAPublicKey
import java.util.Calendar

import javax.security.auth.x500.X500Principal

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.jwk.KeyUse
import com.nimbusds.jose.jwk.RSAKey
import com.nimbusds.jose.jwk.ThumbprintUtils
import com.nimbusds.jose.util.Base64URL
import com.nimbusds.jose.util.JSONObjectUtils

class InstallationIdentity(private val context: Context, private val host: String) {
    /**
     * The alias comes from the host's SHA-256 digest in lowercase hex, so each host gets its own
     * stable key.
     */
    private val alias = "selvitia_safety_" + MessageDigest.getInstance("SHA-256")
        .digest(host.toByteArray())
        .joinToString("") { "%02x".format(it) }

    fun prepare() { entry() }

    fun registration(user: String, session: String, nonce: String, metadata: Map<String, Any>): Map<String, String> {
        val (key, jwk) = entry()
        // Fixed claims are added after metadata, so a metadata entry named host, user, session,
        // nonce or kid is replaced by the real value.
        val claims = metadata + mapOf("host" to host, "user" to user, "session" to session, "nonce" to nonce, "kid" to jwk.keyID)
        val header = Base64URL.encode(JSONObjectUtils.toJSONString(mapOf("alg" to "RS256", "typ" to "ST-SAFETY-PROOF/1", "kid" to jwk.keyID)).toByteArray(Charsets.UTF_8)).toString()
        val payload = Base64URL.encode(JSONObjectUtils.toJSONString(claims).toByteArray(Charsets.UTF_8)).toString()
        val signingInput = "$header.$payload"
        // The first provider that can sign with the keystore key is used
        val signature = listOf("AndroidKeyStoreBCWorkaround", "AndroidKeyStore", "AndroidOpenSSL").mapNotNull { Security.getProvider(it) }.firstNotNullOfOrNull { provider -> runCatching { Signature.getInstance("SHA256withRSA", provider).apply { initSign(key) } }.getOrNull() }
            ?: error("No Android Keystore RSA signing provider")
        signature.update(signingInput.toByteArray(Charsets.US_ASCII))
        val proof = signingInput + "." + Base64URL.encode(signature.sign())
        // Metadata values are flattened with toString, and nonce, public and proof are added last,
        // so they win over metadata entries with the same names.
        return metadata.mapValues { it.value.toString() } + mapOf("nonce" to nonce, "public" to JSONObjectUtils.toJSONString(jwk.toJSONObject()), "proof" to proof)
    }

    private fun entry(): Pair<PrivateKey, RSAKey> = synchronized(InstallationIdentity::class.java) {
        val keys = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // The key is generated only when the alias is missing, and the check runs inside the
        // class-wide lock, so two callers cannot both create it.
        if (!keys.containsAlias(alias)) {
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore")
            // API 23 and later use KeyGenParameterSpec limited to SHA-256 signing with PKCS#1
            // padding. Older releases need a certificate subject, a serial and a 30-year validity
            // window.
            if (Build.VERSION.SDK_INT >= 23) {
                @Suppress("DEPRECATION")
                generator.initialize(KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_SIGN).setKeySize(3072).setDigests(KeyProperties.DIGEST_SHA256).setSignaturePaddings(KeyProperties.SIGNATURE_PADDING_RSA_PKCS1).build())
            } else {
                @Suppress("DEPRECATION")
                generator.initialize(KeyPairGeneratorSpec.Builder(context).setAlias(alias).setKeySize(3072).setSubject(X500Principal("CN=SelviTia installation")).setSerialNumber(BigInteger.ONE).setStartDate(Calendar.getInstance().time).setEndDate(Calendar.getInstance().apply { add(Calendar.YEAR, 30) }.time).build())
            }
            AndroidKeystoreCompat.generateKeyPair(generator)
        }
        val publicKey = keys.getCertificate(alias).publicKey as RSAPublicKey
        val builder = RSAKey.Builder(publicKey)
        builder.keyUse(KeyUse.SIGNATURE)
        builder.algorithm(JWSAlgorithm.RS256)
        // The key id is the thumbprint of the key without an id
        val keyId = ThumbprintUtils.compute("SHA-256", builder.build().requiredParams).toString()
        @Suppress("DEPRECATION")
        val key = keys.getKey(alias, null) as PrivateKey
        builder.keyID(keyId)
        key to builder.build()
    }
}
