/*
 * Stores the login password and per-room passwords in private SharedPreferences as Base64 text of
 * RSA ciphertext. Encryption uses the public key of an Android Keystore key pair, and decryption
 * uses its private key. Each write first calls ensureKeyPair, then encrypts. Each read decrypts
 * and drops the entry if anything fails. Room entries are keyed by SHA-256 digests of owner and
 * room, so all entries for one owner share a prefix.
 */
package biz.selvitia.app.data.local

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import biz.selvitia.app.core.security.AndroidKeystoreCompat

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.spec.RSAKeyGenParameterSpec
import java.util.Calendar
import java.util.Locale

import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

class SecureCredentialsStore(
    context: Context,
    private val keyAlias: String = KEY_ALIAS,
    storeName: String = STORE_NAME,
) {
    /**
     * Falls back to the given context when applicationContext is null.
     */
    private val appContext = context.applicationContext ?: context
    private val preferences = appContext.getSharedPreferences(storeName, Context.MODE_PRIVATE)

    fun readPassword(): String {
        // With nothing stored, the result is "" rather than an error.
        val encoded = preferences.getString(PASSWORD, null) ?: return ""
        return runCatching {
            val privateKey = keyStore().getKey(keyAlias, null)
            val cipher = passwordCipher()
            cipher.init(Cipher.DECRYPT_MODE, privateKey)
            String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), Charsets.UTF_8)
        }.getOrElse {
            clearPassword()
            ""
        }
    }

    /**
     * Returns null when no entry exists or when decryption fails; a failed entry is removed.
     */
    fun readRoomPassword(owner: String, room: String): String? {
        val key = roomKey(owner, room)
        val encoded = preferences.getString(key, null) ?: return null
        return runCatching {
            val cipher = passwordCipher()
            cipher.init(Cipher.DECRYPT_MODE, keyStore().getKey(keyAlias, null))
            String(cipher.doFinal(Base64.decode(encoded, Base64.NO_WRAP)), Charsets.UTF_8)
        }.getOrElse {
            preferences.edit().remove(key).apply()
            null
        }
    }

    fun writePassword(password: String) {
        if (password.isBlank()) {
            clearPassword()
            return
        }
        // 190 bytes fits under the 245-byte limit that PKCS#1 v1.5 padding leaves in a 2048-bit,
        // 256-byte RSA block (256 − 11).
        require(password.toByteArray(Charsets.UTF_8).size <= MAX_PLAINTEXT_BYTES) {
            "Password is too long for secure storage"
        }
        ensureKeyPair()
        val publicKey = keyStore().getCertificate(keyAlias).publicKey
        val cipher = passwordCipher().apply {
            init(Cipher.ENCRYPT_MODE, publicKey)
        }
        val encrypted = cipher.doFinal(password.toByteArray(Charsets.UTF_8))
        preferences.edit()
            .putString(PASSWORD, Base64.encodeToString(encrypted, Base64.NO_WRAP))
            .apply()
    }

    fun writeRoomPassword(owner: String, room: String, password: String) {
        // Unlike writePassword, a blank room password is encrypted and stored rather than cleared.
        require(password.toByteArray(Charsets.UTF_8).size <= MAX_PLAINTEXT_BYTES)
        ensureKeyPair()
        val cipher = passwordCipher().apply {
            init(Cipher.ENCRYPT_MODE, keyStore().getCertificate(keyAlias).publicKey)
        }
        preferences.edit()
            .putString(roomKey(owner, room), Base64.encodeToString(cipher.doFinal(password.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP))
            .apply()
    }

    fun clearPassword() {
        preferences.edit().remove(PASSWORD).apply()
    }

    fun clearRoomPassword(owner: String, room: String) {
        preferences.edit().remove(roomKey(owner, room)).apply()
    }
    fun clearRoomPasswordsForAccount(owner: String) {
        // Must match the format built in roomKey; otherwise this prefix scan misses entries.
        val prefix = "room_${digest(owner)}_"
        val editor = preferences.edit()
        // Collects all removals into one editor, so they are applied together.
        preferences.all.keys.filter { it.startsWith(prefix) }.forEach(editor::remove)
        editor.apply()
    }
    /**
     * Each digest is 64 hex characters, so a key is "room_" followed by 64 characters, "_", and 64
     * more.
     */
    private fun roomKey(owner: String, room: String): String = "room_${digest(owner)}_${digest(room)}"
    private fun digest(value: String): String {
        // Lowercasing first makes "Bob@Host" and "bob@host" produce the same key.
        val digest = MessageDigest.getInstance("SHA-256").digest(value.lowercase(Locale.ROOT).toByteArray(Charsets.UTF_8))
        return digest.joinToString("") { byte -> "%02x".format(byte) }
    }

    private fun ensureKeyPair() {
        // The lock lives in the companion, so every instance shares it, and the
        // check-then-generate sequence runs once at a time in this process.
        synchronized(KEY_CREATION_LOCK) {
            if (keyStore().containsAlias(keyAlias)) {
                return
            }
            val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEYSTORE)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                generator.initialize(
                    KeyGenParameterSpec.Builder(
                        keyAlias,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                    )
                        .setAlgorithmParameterSpec(
                            RSAKeyGenParameterSpec(2048, RSAKeyGenParameterSpec.F4),
                        )
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setUserAuthenticationRequired(false)
                        .build(),
                )
            } else {
                // The older spec requires a subject, serial and validity dates; the certificate
                // runs 30 years from creation.
                @Suppress("DEPRECATION")
                generator.initialize(
                    KeyPairGeneratorSpec.Builder(appContext)
                        .setAlias(keyAlias)
                        .setSubject(X500Principal("CN=$keyAlias"))
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(Calendar.getInstance().time)
                        .setEndDate(Calendar.getInstance().apply { add(Calendar.YEAR, 30) }.time)
                        .setKeySize(2048)
                        .build(),
                )
            }
            AndroidKeystoreCompat.generateKeyPair(generator)
        }
    }

    /**
     * Creates and loads a fresh keystore handle on each call.
     */
    private fun keyStore(): KeyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }

    private fun passwordCipher(): Cipher {
        // Before API 23 the AndroidOpenSSL provider is requested explicitly.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Cipher.getInstance(TRANSFORMATION)
        } else {
            Cipher.getInstance(TRANSFORMATION, "AndroidOpenSSL")
        }
    }

    private companion object {
        const val STORE_NAME = "secure_credentials"
        const val PASSWORD = "password_ciphertext"
        const val KEY_ALIAS = "selvitia.login.password.v1"
        const val TRANSFORMATION = "RSA/ECB/PKCS1Padding"
        const val ANDROID_KEYSTORE = "AndroidKeyStore"
        const val MAX_PLAINTEXT_BYTES = 190
        /**
         * Shared by all instances, whatever keyAlias they use.
         */
        val KEY_CREATION_LOCK = Any()
    }
}
