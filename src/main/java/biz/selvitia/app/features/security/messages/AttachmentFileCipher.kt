/*
 * Seals a file into an AES-256-GCM container and opens it again, streaming 64 KiB chunks through
 * the shared transform helper. The sealed layout is a four-byte header, a 12-byte nonce, the
 * ciphertext and a 16-byte tag, so it is 32 bytes longer than the plaintext. seal returns the
 * random key and a SHA-256 digest of the whole sealed file in an EncryptedAttachment.
 * requireSealedFile and open check that size and digest, and open also checks the tag bound to
 * sender, recipient and id.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.crypto.SecureMessageContext

import java.io.File
import java.io.InputStream
import java.io.OutputStream
import java.security.DigestInputStream
import java.security.DigestOutputStream
import java.security.MessageDigest
import java.security.SecureRandom

import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter

import com.nimbusds.jose.util.Base64URL

internal object AttachmentFileCipher {
    /**
     * Fixed header written first by seal and matched by open before any decryption starts.
     */
    private val profile = byteArrayOf(0x53, 0x54, 0x41, 0x01)

    // Binds the ciphertext to sender, recipient and attachment id.
    private fun aad(sender: String, recipient: String, id: String): ByteArray {
        SecureMessageContext(sender, recipient, id)
        return "examplechat:attachment:1\u0000$sender\u0000$recipient\u0000$id".toByteArray(Charsets.UTF_8)
    }

    /**
     * Checks a sealed file without decrypting: its length and a SHA-256 over every byte must match
     * the record. checkActive runs before each chunk, so an exception it throws aborts the read.
     */
    fun requireSealedFile(
        source: File,
        attachment: EncryptedAttachment,
        checkActive: () -> Unit = {},
    ) {
        require(source.isFile && source.length() == attachment.sealedBytes)
        val digest = MessageDigest.getInstance("SHA-256")
        var total = 0L
        source.inputStream().use { input ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                checkActive()
                val read = input.read(buffer)
                if (read < 0) break
                total += read
                // Fails as soon as the file grows past the recorded size during reading, instead
                // of hashing the excess.
                require(total <= attachment.sealedBytes)
                digest.update(buffer, 0, read)
            }
        }
        require(total == attachment.sealedBytes && MessageDigest.isEqual(digest.digest(), Base64URL(attachment.digest).decode()))
    }

    fun open(
        source: File,
        destination: File,
        attachment: EncryptedAttachment,
        sender: String,
        recipient: String,
        checkActive: () -> Unit = {},
    ): File {
        require(source.isFile && source.length() == attachment.sealedBytes && !destination.exists())
        // Plaintext goes to a sibling .part file and is renamed only after every check passes, so
        // destination never holds unverified data.
        val partial = File(destination.parentFile, "${destination.name}.part")
        require(!partial.exists())
        val accepted = Base64URL(attachment.key).decode()
        val digest = MessageDigest.getInstance("SHA-256")
        try {
            source.inputStream().use { base ->
                val input = DigestInputStream(base, digest)
                require(input.readExact(4).contentEquals(profile))
                val nonce = input.readExact(12)
                val cipher = GCMBlockCipher(AESEngine()).apply {
                    init(false, AEADParameters(KeyParameter(accepted), 128, nonce, aad(sender, recipient, attachment.id)))
                }
                // After the 16 bytes of header and nonce, the rest is ciphertext plus the 16-byte
                // tag, hence bytes + 16. For example, a 1000-byte attachment leaves 1016 bytes
                // here.
                partial.outputStream().use { output ->
                    input.transform(output, cipher, attachment.bytes + 16L, checkActive)
                    output.fd.sync()
                }
            }
            // The tag was already checked in doFinal; this also requires the recorded plaintext
            // size and the whole-file digest.
            require(partial.length() == attachment.bytes && MessageDigest.isEqual(digest.digest(), Base64URL(attachment.digest).decode()))
            checkActive()
            check(partial.renameTo(destination))
            return destination
        } catch (error: Throwable) {
            partial.delete()
            destination.delete()
            throw error
        } finally {
            // The decoded key is zeroed on every exit path.
            accepted.fill(0)
        }
    }

    fun seal(
        source: File,
        destination: File,
        sender: String,
        recipient: String,
        id: String,
        name: String,
        mime: String,
        checkActive: () -> Unit = {},
    ): EncryptedAttachment {
        val length = source.length()
        // The upper bound keeps the sealed file, which is 32 bytes larger, within 100 MiB. Empty
        // sources are refused.
        require(source.isFile && length in 1..(100L * 1024L * 1024L - 32L) && !destination.exists())
        val key = ByteArray(32).also(SecureRandom()::nextBytes)
        val nonce = ByteArray(12).also(SecureRandom()::nextBytes)
        val digest = MessageDigest.getInstance("SHA-256")
        try {
            val cipher = GCMBlockCipher(AESEngine()).apply {
                init(true, AEADParameters(KeyParameter(key), 128, nonce, aad(sender, recipient, id)))
            }
            destination.outputStream().use { base ->
                val output = DigestOutputStream(base, digest)
                output.write(profile)
                output.write(nonce)
                source.inputStream().use { input -> input.transform(output, cipher, length, checkActive) }
                output.flush()
                base.fd.sync()
            }
            // Example: a 1000-byte source must give 4 + 12 + 1000 + 16 = 1032 bytes.
            require(destination.length() == 32L + length)
            checkActive()
            return EncryptedAttachment(
                id,
                null,
                Base64URL.encode(key).toString(),
                Base64URL.encode(digest.digest()).toString(),
                length,
                name,
                mime,
            )
        } catch (error: Throwable) {
            destination.delete()
            throw error
        } finally {
            key.fill(0)
        }
    }

    /**
     * Streams the input through the cipher and fails if the input exceeds or falls short of
     * expected. doFinal writes the tag when encrypting, or verifies it and throws on a mismatch
     * when decrypting.
     */
    private fun InputStream.transform(
        output: OutputStream,
        cipher: GCMBlockCipher,
        expected: Long,
        checkActive: () -> Unit,
    ) {
        val input = ByteArray(64 * 1024)
        // The 32 extra bytes give room for bytes GCM held back from earlier chunks and for the
        // tag.
        val temp = ByteArray(64 * 1024 + 32)
        var total = 0L
        try {
            while (true) {
                checkActive()
                val read = read(input)
                if (read < 0) break
                total += read
                require(total <= expected)
                output.write(temp, 0, cipher.processBytes(input, 0, read, temp, 0))
            }
            require(total == expected)
            val final = cipher.doFinal(temp, 0)
            checkActive()
            output.write(temp, 0, final)
        }
        finally { input.fill(0); temp.fill(0) }
    }

    /**
     * Reads exactly size bytes and throws IllegalArgumentException if the stream ends first.
     */
    private fun InputStream.readExact(size: Int): ByteArray {
        val value = ByteArray(size)
        var offset = 0
        while (offset < size) {
            val read = read(value, offset, size - offset)
            require(read > 0)
            offset += read
        }
        return value
    }

}
