/*
 * Encrypts and decrypts draft text with AES-GCM under a 32-byte key stored per owner in
 * EncryptionSecretStore. seal and open require the key to exist already. initialize and
 * sealNewDraft create the key on first use, but only when no protected drafts exist, because a new
 * key could not open those drafts. Sealed text is "1:" followed by base64url of the nonce,
 * ciphertext and tag, with the context's AAD bound in.
 */
package biz.selvitia.app.features.security.outbox

import com.nimbusds.jose.util.Base64URL
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import java.nio.ByteBuffer
import java.nio.charset.CodingErrorAction
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** Seals local drafts with a per-owner AES-GCM key; intermediate byte arrays are cleared after use. */
class EncryptedDraftCipher(
    private val secrets: EncryptionSecretStore,
) {
    private val random = SecureRandom()

    fun initialize(
        owner: String,
        hasProtectedDrafts: Boolean,
    ) {
        // Only makes sure the key exists; the returned copy is zeroed at once.
        keyOrCreate(owner, hasProtectedDrafts).fill(0)
    }

    fun seal(
        context: EncryptedDraftContext,
        plaintext: String,
    ): String =
        sealWithKey(context, plaintext) { key(context.owner) }

    internal fun sealNewDraft(
        context: EncryptedDraftContext,
        plaintext: String,
        hasProtectedDrafts: Boolean,
    ): String =
        sealWithKey(context, plaintext) { keyOrCreate(context.owner, hasProtectedDrafts) }

    fun open(
        context: EncryptedDraftContext,
        sealed: String,
    ): String {
        require(hasSupportedEncoding(sealed))
        // Re-encoding must give back the same text, so padded or non-canonical base64url is
        // refused.
        val combined = Base64URL(sealed.substring(2)).decode().also { require(Base64URL.encode(it).toString() == sealed.substring(2)) }
        // 12-byte nonce, 16-byte tag and 1..65536 bytes of ciphertext.
        require(combined.size in 29..65_564)
        val bearer = key(context.owner)
        try {
            val decrypted =
                Cipher.getInstance("AES/GCM/NoPadding").run {
                    // The first 12 bytes are the nonce; doFinal takes the rest and fails if the
                    // tag or AAD does not match.
                    init(Cipher.DECRYPT_MODE, SecretKeySpec(bearer, "AES"), GCMParameterSpec(128, combined.copyOfRange(0, 12)))
                    updateAAD(context.aad())
                    doFinal(combined, 12, combined.size - 12)
                }
            try {
                require(decrypted.size in 1..65_536)
                // The strict decoder throws on invalid UTF-8 instead of inserting replacement
                // characters.
                return Charsets.UTF_8.newDecoder()
                    .onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(decrypted)).toString()
            } finally {
                decrypted.fill(0)
            }
        } finally {
            bearer.fill(0)
        }
    }

    private fun key(owner: String): ByteArray =
        secrets.read(owner, ENTRY)?.let(::decodeKey) ?: error("encryption_local_draft_key_missing")

    private fun keyOrCreate(
        owner: String,
        hasProtectedDrafts: Boolean,
    ): ByteArray =
        synchronized(KEY_LOCK) {
            // The lock stops two callers from each writing a different new key for the same owner.
            secrets.read(owner, ENTRY)?.let(::decodeKey) ?: run {
                // When protected drafts exist but the key is missing, this fails rather than
                // creating a key that could not open them.
                check(!hasProtectedDrafts) { "encryption_local_draft_key_missing" }
                ByteArray(32).also { key ->
                    random.nextBytes(key)
                    try {
                        // 32 bytes encode to 43 unpadded characters, giving the 45-character form
                        // that decodeKey requires.
                        secrets.write(owner, ENTRY, "1:${Base64URL.encode(key)}")
                    } catch (error: Throwable) {
                        key.fill(0)
                        throw error
                    }
                }
            }
        }

    private fun sealWithKey(
        context: EncryptedDraftContext,
        plaintext: String,
        load: () -> ByteArray,
    ): String {
        val bearer = plaintext.toByteArray(Charsets.UTF_8)
        try {
            // Empty text and text over 65,536 UTF-8 bytes are rejected before the key is loaded.
            require(bearer.size in 1..65_536)
            val key = load()
            try {
                // Each seal draws a fresh random nonce, since GCM must never reuse a nonce under
                // one key.
                val nonce = ByteArray(12).also(random::nextBytes)
                val sealed =
                    Cipher.getInstance("AES/GCM/NoPadding").run {
                        init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
                        updateAAD(context.aad())
                        doFinal(bearer)
                    }
                return "1:${Base64URL.encode(nonce + sealed)}"
            } finally {
                key.fill(0)
            }
        } finally {
            bearer.fill(0)
        }
    }

    private fun decodeKey(encoded: String): ByteArray {
        require(encoded.length == 45 && encoded.startsWith("1:") && encoded.substring(2).matches(URL_ENCODING))
        return Base64URL(encoded.substring(2)).decode().also {
            // The round-trip check refuses text whose spare bits differ but which decodes to the
            // same key.
            if (it.size != 32 || "1:${Base64URL.encode(it)}" != encoded) {
                it.fill(0)
                error("encryption_local_draft_key_corrupt")
            }
        }
    }

    companion object {
        const val ENTRY = "local-outbox-key-v1"
        const val MAX_SEALED = 87_422
        private val URL_ENCODING = Regex("[A-Za-z0-9_-]+")
        /**
         * Shared by all instances, so key creation is serialized across them.
         */
        private val KEY_LOCK = Any()

        /**
         * One plaintext byte seals to 29 bytes, which is 39 base64url characters, or 41 with the
         * prefix.
         */
        internal fun hasSupportedEncoding(value: String): Boolean = value.length in 41..MAX_SEALED && value.startsWith("1:") && value.substring(2).matches(URL_ENCODING)
    }
}
