/*
 * Holds a view-once asset's id, host and base64url key, checks them on construction and converts
 * them to and from the version 4 asset map.
 */
package biz.selvitia.app.features.security.messages

import com.nimbusds.jose.util.Base64URL

data class EncryptedViewOnce(
    val id: String,
    val host: String,
    val key: String,
) {
    init {
        // The id must be lowercase hex in groups of 8, 4, 4, 4 and 12, and the host must be one of
        // three fixed names.
        require(id.matches(Regex("[a-f0-9]{8}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{4}-[a-f0-9]{12}")) &&
            host in setOf("chat-one.example", "chat-two.example", "chat-three.example") &&
            // The key must decode to 32 bytes that encode back to the same text; the decoded bytes are wiped afterwards.
            Base64URL(key).decode().let { bytes ->
                try {
                    // 32 bytes are 256 bits, which unpadded base64url writes as 43 characters: 42
                    // full six-bit groups plus one partial.
                    key.length == 43 && bytes.size == 32 && Base64URL.encode(bytes).toString() == key
                } finally {
                    bytes.fill(0)
                }
            })
    }

    internal fun record(): Map<String, String> =
        mapOf("id" to id, "host" to host, "key" to key)

    override fun toString(): String =
        "EncryptedViewOnce([redacted])"

    companion object {
        /**
         * Missing or extra keys fail here, and a non-string value fails at the cast.
         */
        internal fun parse(value: Map<*, *>): EncryptedViewOnce {
            require(value.keys == setOf("id", "host", "key"))
            return EncryptedViewOnce(value["id"] as String, value["host"] as String, value["key"] as String)
        }
    }
}
