/*
 * Seals bytes with ViewOnceCrypto through a temporary file, then checks that opening needs the
 * same 32-byte key and fails on altered output.
 */
package biz.selvitia.app.features.viewonce

import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ViewOnceCryptoTest {
    private val key = ByteArray(32) { it.toByte() }

    /**
     * encrypt writes into a file, so the sealed bytes are read back and the file is deleted even
     * when encrypting throws.
     */
    private fun seal(plain: ByteArray): ByteArray {
        val file = File.createTempFile("view-once", ".bin")
        try {
            ViewOnceCrypto.encrypt(plain, file, key)
            return file.readBytes()
        } finally {
            file.delete()
        }
    }

    @Test
    fun sealedImageOpensWithItsKeyOnly() {
        val plain = "image bytes".toByteArray()
        val sealed = seal(plain)
        assertArrayEquals(plain, ViewOnceCrypto.decrypt(sealed, key))
        assertThrows(Exception::class.java) { ViewOnceCrypto.decrypt(sealed, ByteArray(32)) }
    }

    @Test
    fun tamperedCiphertextIsRejected() {
        val sealed = seal("image bytes".toByteArray())
        // Flipping the lowest bit of the last byte is expected to make decrypt throw.
        sealed[sealed.size - 1] = (sealed[sealed.size - 1].toInt() xor 1).toByte()
        assertThrows(Exception::class.java) { ViewOnceCrypto.decrypt(sealed, key) }
    }
}
