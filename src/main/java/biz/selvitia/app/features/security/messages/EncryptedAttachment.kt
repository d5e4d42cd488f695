/*
 * Holds one encrypted attachment's metadata and validates it at construction. Every instance
 * therefore has a canonical id, a bounded size, a name without separators, a lowercase media type,
 * and a 32-byte base64url key and digest. A URL, if present, must point to an allowed upload host.
 * parse rebuilds an instance from a record with exact keys, record writes the same shape back, and
 * uploaded copies with the URL set. toString hides every field.
 */
package biz.selvitia.app.features.security.messages

import java.net.URI
import java.util.UUID
import com.nimbusds.jose.util.Base64URL
import java.util.regex.Pattern

class EncryptedAttachment {
    val id: String
    val url: String?
    val key: String
    val digest: String
    val bytes: Long
    val name: String
    val mime: String

    constructor(
        id: String,
        url: String?,
        key: String,
        digest: String,
        bytes: Long,
        name: String,
        mime: String,
    ) {
        this.id = id
        this.url = url
        this.key = key
        this.digest = digest
        this.bytes = bytes
        this.name = name
        this.mime = mime
        // The round trip demands the lowercase canonical UUID form, so an uppercase id fails.
        require(UUID.fromString(id).toString() == id)
        require(bytes in 1..MAX_PLAIN_BYTES)
        // The name limit counts UTF-8 bytes, not characters; control characters and both path
        // separators are rejected.
        require(name.toByteArray(Charsets.UTF_8).size in 1..255 && name.all {
            it.code >= 0x20 && it != '/' && it != '\\'
        })
        require(Pattern.matches("""[a-z0-9!#$&^_.+-]+/[a-z0-9!#$&^_.+-]+""", mime) && mime.length <= 127)
        // 43 unpadded base64url characters hold 32 bytes; re-encoding rejects strings with
        // non-canonical trailing bits.
        listOf(key, digest).forEach {
            require(it.length == 43)
            val decoded = Base64URL(it).decode()
            require(decoded.size == 32 && Base64URL.encode(decoded).toString() == it)
        }
        // A null url marks an attachment not yet uploaded.
        url?.let { requireUrl(it) }
    }

    /**
     * Adds 32 bytes to the plaintext size, so 1000 bytes seal to 1032.
     */
    val sealedBytes: Long
        get() = bytes + 32L

    fun uploaded(value: String): EncryptedAttachment =
        EncryptedAttachment(id, value, key, digest, bytes, name, mime)

    internal fun record(): Map<String, Any?> = mapOf(
        "id" to id,"url" to url,"key" to key,"sha256" to digest,"bytes" to bytes,"name" to name,"mime" to mime
    )

    override fun toString(): String = "EncryptedAttachment([redacted])"

    companion object {
        /**
         * 32 below 100 MiB, so sealedBytes never exceeds 100 MiB.
         */
        const val MAX_PLAIN_BYTES = 100L * 1024 * 1024 - 32
        internal fun parse(record: Map<*, *>, allowPending: Boolean): EncryptedAttachment {
            require(record.keys == setOf("id", "url", "key", "sha256", "bytes", "name", "mime"))
            // Decoders may yield either Int or Long for bytes, so both are accepted.
            require(record["bytes"] is Int || record["bytes"] is Long)
            require(
                record["url"] is String || (allowPending && record["url"] == null)
            )
            return EncryptedAttachment(
                record["id"] as String,
                record["url"] as String?,
                record["key"] as String,
                record["sha256"] as String,
                (record["bytes"] as Number).toLong(),
                record["name"] as String,
                record["mime"] as String,
            )
        }

        fun requireUrl(value: String) {
            require(value.length in 1..4096)
            val uri = URI(value)
            // Port -1 means none was given. The prefix is checked on the raw path, and dot
            // segments on the decoded path, so /upload/%2e%2e/x is rejected.
            require(
                uri.scheme == "https" &&
                    uri.host in setOf("chat.example", "chat-cc.example", "chat-im.example") &&
                    uri.port in setOf(-1, 443) &&
                    uri.rawUserInfo == null &&
                    uri.rawFragment == null &&
                    uri.rawPath.startsWith("/upload/") &&
                    uri.path.none { it.code < 0x20 || it == '\\' } &&
                    uri.path.split('/').none { it == "." || it == ".." }
            )
        }
    }
}
