/*
 * Holds a random 32-byte secret used as a recovery key, with an ST1- text form that parse() reads
 * back.
 */
package biz.selvitia.app.features.security.crypto

import java.security.SecureRandom
import com.nimbusds.jose.util.Base64URL

class RecoveryCode private constructor(private val secret: ByteArray) {
    /**
     * Returns a copy so callers cannot alter the stored secret.
     */
    internal fun bytes(): ByteArray = secret.copyOf()
    fun display(): String = "ST1-${Base64URL.encode(secret)}"
    override fun toString(): String = "RecoveryCode([redacted])"

    companion object {
        fun create(): RecoveryCode = RecoveryCode(ByteArray(32).also { SecureRandom().nextBytes(it) })
        fun parse(input: String): RecoveryCode {
            // Only the canonical encoding of a 32-byte secret is accepted
            val text=input.trim(); require(text.startsWith("ST1-")&&text.length==47); val suffix=text.substring(4)
            val decoded=Base64URL(suffix).decode(); require(decoded.size==32&&Base64URL.encode(decoded).toString()==suffix); return RecoveryCode(decoded)
        }
    }
}
