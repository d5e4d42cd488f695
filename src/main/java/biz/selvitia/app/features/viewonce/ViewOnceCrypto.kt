/*
 * Seals image bytes of up to MAX_BYTES with AES-GCM under a 32-byte key and opens them again; the
 * sealed layout is a random 12-byte nonce, then ciphertext, then a 16-byte tag. protectedKey
 * derives such a key from two 32-byte inputs and a canonical UUID through chained HMAC-SHA256. The
 * file overload reads its source, seals it and then zeroes the plaintext copy.
 */
package biz.selvitia.app.features.viewonce

import java.security.SecureRandom
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object ViewOnceCrypto {
    const val MAX_BYTES = 8 * 1024 * 1024

    /**
     * Fixed associated data bound into every tag, so decrypt fails on data sealed under any other
     * label.
     */
    private val aad = "selvitia:view-once:image:1".toByteArray()

    fun decrypt(sealed: ByteArray, secret: ByteArray): ByteArray {
        // 12-byte nonce + at least one byte of ciphertext + 16-byte tag
        require(secret.size == 32 && sealed.size in 29 until MAX_BYTES + 29)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.DECRYPT_MODE,
            SecretKeySpec(secret, "AES"),
            GCMParameterSpec(128, sealed.copyOfRange(0, 12)),
        )
        cipher.updateAAD(aad)
        return cipher.doFinal(sealed, 12, sealed.size - 12)
    }

    fun encrypt(
        plain: ByteArray,
        destination: java.io.File,
        secret: ByteArray,
    ) {
        require(secret.size == 32 && plain.size in 1..MAX_BYTES)
        val nonce = ByteArray(12).also(SecureRandom()::nextBytes)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(
            Cipher.ENCRYPT_MODE,
            SecretKeySpec(secret, "AES"),
            GCMParameterSpec(128, nonce),
        )
        cipher.updateAAD(aad)
        destination.outputStream().use { output ->
            output.write(nonce)
            output.write(cipher.doFinal(plain))
        }
    }

    fun protectedKey(
        grant: ByteArray,
        client: ByteArray,
        id: String,
    ): ByteArray {
        // The UUID round trip accepts only the canonical lowercase form; an uppercase id fails
        // here, and a malformed one throws from fromString.
        require(grant.size == 32 && client.size == 32 && UUID.fromString(id).toString() == id)
        val authentication = Mac.getInstance("HmacSHA256")
        authentication.init(SecretKeySpec(grant, "HmacSHA256"))
        val base = authentication.doFinal(client)
        return try {
            authentication.init(SecretKeySpec(base, "HmacSHA256"))
            authentication.doFinal(
                "selvitia:view-once:protected-file:1\u0000$id\u0001".toByteArray(Charsets.US_ASCII),
            )
        } finally {
            // Wipes the intermediate key even when the second HMAC throws.
            base.fill(0)
        }
    }

    fun encrypt(
        source: java.io.File,
        destination: java.io.File,
        secret: ByteArray,
    ) {
        require(secret.size == 32 && source.length() in 1..MAX_BYTES.toLong())
        val bytes = source.readBytes()
        try {
            encrypt(bytes, destination, secret)
        } finally {
            bytes.fill(0)
        }
    }
}
