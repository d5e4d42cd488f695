package biz.selvitia.app.core.security

import android.content.Context
import android.util.Base64
import biz.selvitia.app.core.util.media.ResumableMediaDownload
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.security.SecureRandom
import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter

/**
 * Flash media is uploaded only in FlashMediaEnvelope form (magic "STF" 1, 12-byte nonce,
 * AES-256-GCM with a 128-bit tag) under a fresh random key per post; the key travels Base64 in
 * the flash stanza. Decrypted copies live in the cache until the flash expires.
 */
object FlashMediaCrypto {
    private const val MAX_BYTES = 100L * 1024 * 1024
    private val random = SecureRandom()

    /** Encrypts [file] for the post [postId] into private storage; the caller uploads the result. */
    @Throws(IOException::class)
    fun encrypt(context: Context, file: File, postId: String): EncryptedFlashMedia {
        require(file.length() in 1..MAX_BYTES)
        val key = ByteArray(32).also(random::nextBytes)
        val nonce = ByteArray(12).also(random::nextBytes)
        val cipher = GCMBlockCipher(AESEngine())
        cipher.init(true, AEADParameters(KeyParameter(key), 128, nonce))
        val output = File(File(context.filesDir, "flash_outbox").apply { mkdirs() }, "${sha256(postId)}.stf")
        output.outputStream().use { sink ->
            sink.write(byteArrayOf(83, 84, 70, 1)); sink.write(nonce)
            val buffer = ByteArray(64 * 1024); val encrypted = ByteArray(64 * 1024 + 16)
            file.inputStream().use { input ->
                while (true) {
                    val read = input.read(buffer); if (read < 0) break
                    sink.write(encrypted, 0, cipher.processBytes(buffer, 0, read, encrypted, 0))
                }
            }
            sink.write(encrypted, 0, cipher.doFinal(encrypted, 0))
        }
        return EncryptedFlashMedia(output, Base64.encodeToString(key, Base64.NO_WRAP))
    }

    /**
     * Downloads and decrypts the media of a flash into the cache, reusing an earlier copy; throws
     * when the flash has expired ([validAt], epoch millis) or the media fails to verify.
     */
    @Throws(IOException::class)
    fun decryptToCache(
        context: Context,
        mediaUrl: String?,
        mediaKey: String?,
        mimeType: String?,
        validAt: Long,
        ensureActive: () -> Unit = {},
    ): File {
        require(mediaUrl != null && mediaKey != null)
        if (validAt <= System.currentTimeMillis()) throw IOException("Flash expired")
        val key = Base64.decode(mediaKey, Base64.DEFAULT)
        require(key.size == 32)
        val target = cachedFile(context, mediaUrl, mediaKey, mimeType)
        if (target.isFile && target.length() > 0) return target
        val encrypted = ResumableMediaDownload.fetch(File(context.cacheDir, "flash_downloads"), mediaUrl, MAX_BYTES + 32, ensureActive)
            ?: throw IOException("Flash media unavailable")
        val partial = File(target.parentFile, target.name + ".part")
        try {
            encrypted.inputStream().use { input ->
                partial.outputStream().use { output -> FlashMediaEnvelope.decrypt(input, output, key, MAX_BYTES, ensureActive) }
            }
            if (!partial.renameTo(target)) throw IOException("Cannot store flash media")
        } finally {
            partial.delete()
            encrypted.delete()
        }
        return target
    }

    /** Deletes the decrypted cache copy of one flash's media. */
    fun deleteCached(context: Context, mediaUrl: String, mediaKey: String) {
        File(context.cacheDir, "flash_media").listFiles()
            ?.filter { it.name.startsWith(cacheName(mediaUrl, mediaKey)) }
            ?.forEach(File::delete)
    }

    /** Deletes a file only when it lies inside the app's private files or cache directory. */
    fun deletePrivateFile(context: Context, path: String?) {
        val file = path?.let { runCatching { File(it).canonicalFile }.getOrNull() } ?: return
        if (listOf(context.filesDir, context.cacheDir).any { file.path.startsWith(it.canonicalPath + File.separator) }) {
            file.delete()
        }
    }

    /** The MIME type the file's leading bytes show; [declared] when they show none of these. */
    fun detectMimeType(file: File, declared: String?): String {
        val head = ByteArray(16)
        val read = runCatching { file.inputStream().use { it.read(head) } }.getOrDefault(-1)
        fun at(offset: Int, vararg bytes: Int) = read >= offset + bytes.size &&
            bytes.indices.all { head[offset + it] == bytes[it].toByte() }
        return when {
            at(0, 0xFF, 0xD8, 0xFF) -> "image/jpeg"
            at(0, 0x89, 0x50, 0x4E, 0x47) -> "image/png"
            at(0, 0x47, 0x49, 0x46, 0x38) -> "image/gif"
            at(0, 0x52, 0x49, 0x46, 0x46) && at(8, 0x57, 0x45, 0x42, 0x50) -> "image/webp"
            at(0, 0x1A, 0x45, 0xDF, 0xA3) -> "video/webm"
            at(4, 0x66, 0x74, 0x79, 0x70) && at(8, 0x71, 0x74) -> "video/quicktime"
            at(4, 0x66, 0x74, 0x79, 0x70) -> "video/mp4"
            else -> declared ?: "application/octet-stream"
        }
    }

    private fun cachedFile(context: Context, mediaUrl: String, mediaKey: String, mimeType: String?): File {
        val extension = when {
            mimeType == null -> "bin"
            mimeType.startsWith("video/") -> "mp4"
            else -> "img"
        }
        return File(File(context.cacheDir, "flash_media").apply { mkdirs() }, "${cacheName(mediaUrl, mediaKey)}.$extension")
    }

    private fun cacheName(mediaUrl: String, mediaKey: String) = sha256("$mediaUrl|$mediaKey")

    private fun sha256(value: String) =
        MessageDigest.getInstance("SHA-256").digest(value.toByteArray()).joinToString("") { "%02x".format(it) }
}
