/*
 * Decrypts an authenticated AES-GCM envelope from one stream to another. readExact pulls the fixed
 * header and nonce, and then decrypt feeds the body through the cipher in 64 KiB chunks. It counts
 * the plaintext against maxBytes and calls checkActive before each chunk and before the final
 * write.
 */
package biz.selvitia.app.core.security

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

import org.bouncycastle.crypto.engines.AESEngine
import org.bouncycastle.crypto.modes.GCMBlockCipher
import org.bouncycastle.crypto.params.AEADParameters
import org.bouncycastle.crypto.params.KeyParameter

object FlashMediaEnvelope {
    @Throws(IOException::class)
    private fun readExact(input: InputStream, size: Int): ByteArray {
        val output = ByteArray(size)
        var offset = 0
        while (offset < size) {
            // A read of zero or -1 fails the require, so a truncated header throws
            // IllegalArgumentException instead of returning a short array.
            val read = input.read(output, offset, size - offset); require(read > 0)
            offset += read
        }
        return output
    }

    // Envelope layout: 4-byte magic, 12-byte nonce, then AES-256-GCM ciphertext with a 128-bit tag.
    @Throws(IOException::class)
    fun decrypt(input: InputStream, output: OutputStream, key: ByteArray, maxBytes: Long, checkActive: () -> Unit = {}) {
        require(key.size == 32); require(readExact(input, 4).contentEquals(byteArrayOf(83, 84, 70, 1)))
        val iv = readExact(input, 12); val cipher = GCMBlockCipher(AESEngine()); cipher.init(false, AEADParameters(KeyParameter(key), 128, iv))
        // decrypted is 16 bytes longer than buffer because GCM decryption holds back tag-sized
        // bytes and may release them with a later chunk.
        val buffer = ByteArray(64 * 1024); val decrypted = ByteArray(64 * 1024 + 16); var count = 0L
        while (true) {
            checkActive(); val read = input.read(buffer); if (read < 0) break
            val written = cipher.processBytes(buffer, 0, read, decrypted, 0); count += written; require(count <= maxBytes); output.write(decrypted, 0, written)
        }
        // doFinal checks the 128-bit tag and throws on mismatch, and the 1..maxBytes range rejects
        // an empty plaintext.
        val written = cipher.doFinal(decrypted, 0); count += written; require(count in 1..maxBytes); checkActive(); output.write(decrypted, 0, written)
    }
}
