package biz.selvitia.app.features.security

import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import biz.selvitia.app.MainActivity
import biz.selvitia.app.testing.runWithLooper
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap

/**
 * Runs [block] with [SoftwareAndroidKeyStore] installed, then removes the key store (a save still
 * running then fails) and forgets the login that a sign-in saved meanwhile, as sign-out does: the app's
 * settings store lives as long as the test JVM, and a saved login would greet the next test's login screen with its retry button.
 */
fun AndroidComposeTestRule<*, MainActivity>.withSoftwareKeyStore(block: () -> Unit) {
    Security.addProvider(SoftwareAndroidKeyStore())
    try {
        block()
    } finally {
        Security.removeProvider("AndroidKeyStore")
        val settings = activity.settingsRepository
        runWithLooper {
            settings.clearLoginCredentials()
            settings.setAutoLogin(false)
        }
    }
}

/**
 * Robolectric has no AndroidKeyStore. This provider stands in for it in the test JVM: RSA key pairs
 * made from a KeyGenParameterSpec are kept in memory under the spec's alias, their public key
 * behind a certificate, as the app's key-file store reads them.
 */
class SoftwareAndroidKeyStore : Provider("AndroidKeyStore", "1.0", "in-memory AndroidKeyStore for Robolectric") {
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.RSA", Generator::class.java.name)
    }

    class PublicKeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "PublicKeyCertificate"
        override fun getPublicKey(): PublicKey = key
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = engineGetCertificate(alias)?.let { arrayOf(it) }
        override fun engineGetCertificate(alias: String): Certificate? = pairs[alias]?.let { PublicKeyCertificate(it.public) }
        override fun engineGetCreationDate(alias: String): Date? = pairs[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            pairs[alias] = KeyPair(chain!!.first().publicKey, key as PrivateKey)
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) { pairs.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(pairs.keys.toList())
        override fun engineContainsAlias(alias: String) = pairs.containsKey(alias)
        override fun engineSize() = pairs.size
        override fun engineIsKeyEntry(alias: String) = pairs.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = pairs.entries.firstOrNull { it.value.public == cert.publicKey }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }

    class Generator : KeyPairGeneratorSpi() {
        private var alias: String? = null
        private var size = 2048

        override fun initialize(keysize: Int, random: SecureRandom?) { size = keysize }

        // The spec's class comes from the Robolectric sandbox: read its alias and size by name.
        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = params.javaClass.getMethod("getKeystoreAlias").invoke(params) as String
            size = (params.javaClass.getMethod("getKeySize").invoke(params) as Int).takeIf { it > 0 } ?: size
        }

        override fun generateKeyPair(): KeyPair {
            val pair = KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(size) }.generateKeyPair()
            pairs[requireNotNull(alias)] = pair
            return pair
        }
    }

    companion object {
        private val pairs = ConcurrentHashMap<String, KeyPair>()
    }
}
