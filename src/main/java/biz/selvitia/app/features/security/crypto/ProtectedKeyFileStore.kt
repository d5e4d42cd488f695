/*
 * Stores small secret strings per owner and entry as encrypted files in the app's no-backup
 * directory. Each write makes a fresh AES-256 key, encrypts the secret with AES-GCM bound to the
 * owner and entry, and wraps that key with an RSA key pair held in the Android keystore. Reads
 * reverse this, reusing a key cached in UNWRAPPED when one is found. FILES_LOCK, shared by all
 * instances, guards every file and cache change; WRAPPING_LOCK guards only creation of the RSA
 * key.
 */
package biz.selvitia.app.features.security.crypto

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.AtomicFile
import biz.selvitia.app.core.security.AndroidKeystoreCompat
import java.io.File
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Calendar
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import javax.security.auth.x500.X500Principal

internal class ProtectedKeyFileStore(context: Context) : EncryptionSecretStore {
    private val application = context.applicationContext
    /**
     * Fails in the constructor if the directory can neither be found nor created.
     */
    private val directory = File(application.noBackupFilesDir, DIRECTORY).also {
        check(it.isDirectory || it.mkdirs())
    }
    private val random = SecureRandom()

    override fun write(owner: String, entry: String, secret: String) {
        synchronized(FILES_LOCK) {
        val plaintext = secret.toByteArray(Charsets.UTF_8)
        // The limit counts UTF-8 bytes, not characters.
        require(plaintext.size <= MAX_BYTES)
            val aad = identity(owner, entry)
            // The cached key for this path is dropped before anything can fail, so a failed write
            // leaves no cached key for it.
            UNWRAPPED.remove(file(owner, entry).absolutePath)
        ensureWrappingKey()
            // Every write uses a new random data key, even when it replaces an existing entry.
            val dataKey = ByteArray(32).also(random::nextBytes)
            try {
                val wrapped = AndroidKeystoreCompat.localRsaCipher().run {
            // Only the public key is needed to wrap, so writing never touches the private key.
            init(Cipher.ENCRYPT_MODE, store().getCertificate(ALIAS).publicKey)
                    doFinal(dataKey)
                }
                val iv = ByteArray(12).also(random::nextBytes)
                val encrypted = Cipher.getInstance("AES/GCM/NoPadding").run {
                    init(Cipher.ENCRYPT_MODE, SecretKeySpec(dataKey, "AES"), GCMParameterSpec(128, iv))
                    // The AAD ties the ciphertext to this owner and entry, so a file renamed to
                    // another entry's name fails the GCM tag check on read.
                    updateAAD(aad)
                    doFinal(plaintext)
                }
                // Layout: version, wrapped key length, RSA-wrapped AES key, GCM IV, ciphertext with tag.
                val stored = ByteBuffer.allocate(4 + wrapped.size + iv.size + encrypted.size)
                    .putShort(VERSION.toShort())
                    .putShort(wrapped.size.toShort())
                    .put(wrapped)
                    .put(iv)
                    .put(encrypted)
                    .array()
        // With a 2048-bit key the wrapped key is 256 bytes, so a 100-byte secret gives 4 + 256 +
        // 12 + 116 = 388 bytes.
        val atomicFile = AtomicFile(file(owner, entry))
        val output = atomicFile.startWrite()
                try {
                    output.write(stored)
                    atomicFile.finishWrite(output)
                    UNWRAPPED.put(file(owner, entry).absolutePath, stored, dataKey)
                } catch (error: Exception) {
                    // failWrite discards the partial output and keeps any earlier file intact.
                    atomicFile.failWrite(output)
                    throw error
                }
            } finally {
                dataKey.fill(0)
                plaintext.fill(0)
            }
        }
    }

    override fun read(owner: String, entry: String): String? {
        synchronized(FILES_LOCK) {
            val aad = identity(owner, entry)
            val storedFile = file(owner, entry)
            val backup = File("${storedFile.path}.bak")
            // Returns null only when neither the file nor AtomicFile's backup exists.
            if (!storedFile.exists() && !backup.exists()) return null
            // 66,560 is MAX_BYTES plus 1,024, room for the 4-byte header, a wrapped key of up to
            // 512 bytes, the IV and the tag.
            require(maxOf(storedFile.length(), backup.length()) <= 66_560L)
            val source = AtomicFile(storedFile)
            val stored = source.readFully()
            val buffer = ByteBuffer.wrap(stored)
            require(buffer.short.toInt() == VERSION)
            // The length is read as unsigned, and 256..512 covers RSA keys of 2048 to 4096 bits.
            val wrappedSize = buffer.short.toInt() and 0xffff
            require(wrappedSize in 256..512)
            // At least a 16-byte tag must follow the IV, so an empty secret is still valid.
            require(buffer.remaining() >= wrappedSize + 12 + 16)
            val wrapped = ByteArray(wrappedSize).also(buffer::get)
            val iv = ByteArray(12).also(buffer::get)
            val encrypted = ByteArray(buffer.remaining()).also(buffer::get)
            // The cache is looked up by path and the exact stored bytes, so a changed file misses
            // and is unwrapped again with the private key.
            val dataKey = UNWRAPPED.get(storedFile.absolutePath, stored) ?: run {
                val key = store().getKey(ALIAS, null) ?: error("encryption_local_key_unavailable")
                AndroidKeystoreCompat.localRsaCipher().run {
                    init(Cipher.DECRYPT_MODE, key)
                    doFinal(wrapped)
                }
            }
        val plaintext = try {
            require(dataKey.size == 32)
                val decrypted = Cipher.getInstance("AES/GCM/NoPadding").run {
                    init(Cipher.DECRYPT_MODE, SecretKeySpec(dataKey, "AES"), GCMParameterSpec(128, iv))
                    updateAAD(aad)
                    // Throws if the tag or AAD does not match, so nothing is cached or returned.
                    doFinal(encrypted)
                }
                UNWRAPPED.put(storedFile.absolutePath, stored, dataKey)
                try {
                decrypted.toString(Charsets.UTF_8)
                } finally {
                    decrypted.fill(0)
                }
            } finally {
                // Both finally blocks zero the key and raw bytes whether decryption succeeds or
                // throws.
                dataKey.fill(0)
                stored.fill(0)
            }
            return plaintext
        }
    }

    override fun delete(owner: String, entry: String) {
    synchronized(FILES_LOCK) {
        EncryptionKeyRepository.clearMemory()
        // Called only for its checks, so invalid names throw before any file is deleted.
        identity(owner, entry)
        UNWRAPPED.remove(file(owner, entry).absolutePath)
        AtomicFile(file(owner, entry)).delete()
    }
    }

    /**
     * Returns null when the directory cannot be listed. A failed delete throws and leaves the
     * remaining files in place.
     */
    fun deleteAccount(owner: String): Unit? = synchronized(FILES_LOCK) {
        EncryptionKeyRepository.clearMemory()
        // Checks the owner format using a fixed valid entry name.
        identity(owner, "device")
        // Every file name starts with the owner's digest, so this prefix matches all of that
        // owner's entries.
        val prefix = "${digest(owner)}-"
        directory.listFiles()
            ?.filter { it.name.startsWith(prefix) }
            ?.forEach { UNWRAPPED.remove(it.absolutePath); check(it.delete()) }
    }

    /**
     * Called from write while FILES_LOCK is held, so the lock order is always FILES_LOCK and then
     * WRAPPING_LOCK.
     */
    private fun ensureWrappingKey(): Unit = synchronized(WRAPPING_LOCK) {
        if (store().containsAlias(ALIAS)) return
        val generator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, ANDROID_KEY_STORE)
        // API 23 and later use KeyGenParameterSpec with PKCS#1 padding. Older versions need the
        // legacy spec with a self-signed certificate valid for 30 years.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            generator.initialize(
                KeyGenParameterSpec.Builder(
                    ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT,
                ).setKeySize(2048)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                    .build(),
            )
        } else {
            @Suppress("DEPRECATION")
            generator.initialize(
                KeyPairGeneratorSpec.Builder(application)
                    .setAlias(ALIAS)
                    .setKeySize(2048)
                    .setSubject(X500Principal("CN=SelviTia local key wrapper"))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(Calendar.getInstance().time)
                    .setEndDate(Calendar.getInstance().apply { add(Calendar.YEAR, 30) }.time)
                    .build(),
            )
        }
        AndroidKeystoreCompat.generateKeyPair(generator)
    }

    /**
     * Loads a fresh keystore handle on each call.
     */
    private fun store(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }

    /**
     * Both parts are 64-character SHA-256 hex digests, so raw owner text never appears in file
     * names.
     */
    private fun file(owner: String, entry: String) =
        File(directory, "${digest(owner)}-${digest(entry)}")

    private fun identity(owner: String, entry: String): ByteArray {
        // Owners must contain '@' and no '/' or NUL, and entries allow only lowercase letters,
        // digits, '_' and '-'.
        require(owner.length in 3..3071 && '@' in owner && '/' !in owner && '\u0000' !in owner)
        require(entry.matches(Regex("[a-z0-9_-]{1,96}")))
        // Neither part can contain NUL, so the NUL separators keep different owner and entry pairs
        // from encoding alike.
        return "ST-LOCAL-KEY/1\u0000$owner\u0000$entry".toByteArray(Charsets.UTF_8)
    }

    private fun digest(value: String) =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
            .joinToString("") { hexByte(it) }

    /**
     * Masking with 0xff turns a negative byte such as -1 into "ff".
     */
    private fun hexByte(value: Byte) = "%02x".format(value.toInt() and 0xff)

    companion object {
    private val FILES_LOCK = Any()

        private const val ANDROID_KEY_STORE = "AndroidKeyStore"
    private val WRAPPING_LOCK = Any()

        private const val ALIAS = "selvitia.encrypted.identity.wrapper.v1"
        private const val DIRECTORY = "encrypted-identity-keys"
        private const val VERSION = 1
        private const val MAX_BYTES = 65_536
        private val UNWRAPPED = LocalUnwrapKeyCache()

        // Checks for the directory first, because the constructor would otherwise create it.
        fun deleteExistingAccount(context: Context, owner: String) {
            if (File(context.applicationContext.noBackupFilesDir, DIRECTORY).exists()) {
                ProtectedKeyFileStore(context).deleteAccount(owner)
            }
        }

        // Empties the shared cache under the same lock as file operations.
        fun clearMemory() = synchronized(FILES_LOCK) { UNWRAPPED.clear() }
    }
}
