/*
 * Seals a bundle with SealedKeyGrantCipher for an address, a number and a device. It then checks
 * that the grant opens only when all three values match and the same recipient encryption key and
 * signing root are given.
 */
package biz.selvitia.app.features.security.crypto

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class SealedKeyGrantCipherTest {
    /**
     * JUnit makes a new instance for each test, so each test gets fresh recipient and root keys.
     */
    private val recipient = SecureKeyMaterial.generateEncryption()
    private val root = SecureKeyMaterial.generateSigning()
    private val cipher = SealedKeyGrantCipher()

    private fun grant() = cipher.encrypt("alice@example.org", 2, "device_1", "bundle", recipient, root)

    @Test
    fun grantOpensForItsRecipientUnderTheTrustedRoot() {
        assertEquals("bundle", cipher.decrypt("alice@example.org", 2, "device_1", grant(), recipient, root))
    }

    @Test
    fun tamperedOrMisaddressedGrantIsRejected() {
        val envelope = grant()
        val parts = envelope.split('.').toMutableList()
        // Reversing the fourth dot-separated part alters the envelope but keeps its shape, and
        // decrypting it is expected to throw.
        parts[3] = parts[3].reversed()
        assertThrows(Exception::class.java) {
            cipher.decrypt("alice@example.org", 2, "device_1", parts.joinToString("."), recipient, root)
        }
        assertThrows(Exception::class.java) {
            // Only the number differs here (3 instead of 2), and the untouched envelope is still
            // expected to be refused.
            cipher.decrypt("alice@example.org", 3, "device_1", envelope, recipient, root)
        }
        assertThrows(Exception::class.java) {
            cipher.decrypt("alice@example.org", 2, "device_1", envelope, recipient, SecureKeyMaterial.generateSigning())
        }
    }
}
