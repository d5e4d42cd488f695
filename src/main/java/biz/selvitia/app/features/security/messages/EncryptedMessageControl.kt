/*
 * Models a control record (edit, reaction, retract or read) aimed at another message, and converts
 * it to and from a plain map. Both the constructor and parse run the init checks, so a record that
 * breaks any rule throws instead of being built. parse first checks the exact key set and the
 * sequence type.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.features.security.crypto.SecureMessageContext
import com.nimbusds.jose.util.Base64URL

class EncryptedMessageControl(
    val action: EncryptedControlAction,
    val reference: String,
    val target: String,
    val author: String,
    val sequence: Long,
    val value: String? = null,
) {
    internal fun record(): Map<String, Any?> = mapOf("action" to action.name.lowercase(),
        "reference" to reference, "target" to target, "author" to author,
        "sequence" to sequence, "value" to value)

    companion object {
        internal fun parse(record: Map<*, *>): EncryptedMessageControl {
            // Exactly these six keys must be present, so "value" must exist even when it is null,
            // and any extra key fails.
            require(record.keys == setOf(
                "action", "reference", "target", "author", "sequence", "value"))
            require(record["sequence"] is Int || record["sequence"] is Long)
            // single throws unless exactly one action's lowercased name equals the stored string.
            return EncryptedMessageControl(EncryptedControlAction.entries.single {
                    it.name.lowercase() == record["action"] }, record["reference"] as String,
                record["target"] as String, record["author"] as String,
                (record["sequence"] as Number).toLong(), record["value"] as String?)
        }
    }

    init {
        // The reference must be the canonical encoding of exactly 32 bytes.
        require(reference.length == 43 && Base64URL.encode(Base64URL(reference).decode()).toString() == reference &&
            Base64URL(reference).decode().size == 32)
        // The target must be 1 to 256 UTF-8 bytes and contain no NUL, CR or LF.
        require(target.toByteArray(Charsets.UTF_8).size in 1..256 &&
            target.none { it == '\u0000' || it == '\r' || it == '\n' })
        // Building a message context validates the author together with the target.
        SecureMessageContext(author, author, target)
        // The upper bound is exclusive, so 9_007_199_254_740_990 is the largest sequence accepted.
        require(sequence in 1..<9_007_199_254_740_991L)
        // EDIT needs a value of at most 48,000 UTF-8 bytes, and REACTION at most 64 bytes with no
        // control characters; RETRACT and READ must carry no value.
        when (action) {
            EncryptedControlAction.EDIT ->
                require(value != null && value.toByteArray(Charsets.UTF_8).size <= 48_000)
            EncryptedControlAction.REACTION ->
                require(value != null && value.toByteArray(Charsets.UTF_8).size <= 64 &&
                    value.all { it.code > 31 && it.code != 127 })
            EncryptedControlAction.RETRACT, EncryptedControlAction.READ -> require(value == null)
        }
    }

    /**
     * Keeps field contents out of logs.
     */
    override fun toString(): String = "EncryptedMessageControl([redacted])"
}
