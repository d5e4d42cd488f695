/*
 * Uploads a sealed attachment to a server-issued slot and keeps that slot as a JSON record in the
 * owner's secret store, under a per-attachment key. On a later call, the stored record is strictly
 * checked against the attachment and probed, and a positive probe returns its get URL without
 * uploading again. Otherwise the stored or newly requested slot is passed to put.
 */
package biz.selvitia.app.features.security.messages

import biz.selvitia.app.core.util.media.MediaHttpUpload
import biz.selvitia.app.features.security.crypto.EncryptionSecretStore
import java.util.UUID
import com.nimbusds.jose.util.JSONObjectUtils

/**
 * Persists the upload slot before moving bytes, so an interrupted upload resumes with the same slot.
 */
class EncryptedAttachmentUpload(
    private val secrets: EncryptionSecretStore,
) {
    suspend fun upload(
        owner: String,
        attachment: EncryptedAttachment,
        request: suspend () -> MediaHttpUpload.Slot,
        probe: suspend (MediaHttpUpload.Slot) -> Boolean,
        put: suspend (MediaHttpUpload.Slot) -> String,
    ): String {
        require(attachment.url == null)
        val stored = secrets.read(owner, entry(attachment.id))
        val slot = if (stored != null) {
            // The 16 KiB cap is measured on the UTF-8 bytes before parsing.
            require(stored.toByteArray().size <= MAX_RECORD_BYTES)
            val data = JSONObjectUtils.parse(stored, -1)
            // The key set must match exactly, so a missing or extra key rejects the record.
            require(data.keys == setOf("v", "owner", "id", "digest", "bytes", "put", "get", "headers"))
            // The parser may yield either Int or Long for numbers, so both are accepted, and bytes
            // is compared as a Long.
            require((data["v"] is Int || data["v"] is Long) &&
                data["v"].toString() == "1" && data["owner"] == owner && data["id"] == attachment.id &&
                data["digest"] == attachment.digest && (data["bytes"] is Int || data["bytes"] is Long) &&
                (data["bytes"] as Number).toLong() == attachment.sealedBytes)
            // A header name or value that is not a string fails with ClassCastException rather
            // than a require failure.
            val headers = (data["headers"] as Map<*, *>).map { (key, value) -> (key as String) to (value as String) }
                .toMap()
            // A false probe falls through to put with this same slot.
            MediaHttpUpload.Slot(data["put"] as String, data["get"] as String, headers).also(::validate)
                .also { if (probe(it)) return it.getUrl }
        } else {
            request().also(::validate).also { slot ->
                val encoded = JSONObjectUtils.toJSONString(
                    mapOf(
                        "v" to 1,
                        "owner" to owner,
                        "id" to attachment.id,
                        "digest" to attachment.digest,
                        "bytes" to attachment.sealedBytes,
                        "put" to slot.putUrl,
                        "get" to slot.getUrl,
                        "headers" to slot.headers,
                    )
                )
                require(encoded.toByteArray().size <= MAX_RECORD_BYTES)
                secrets.write(owner, entry(attachment.id), encoded)
            }
        }
        return try {
            put(slot).also { url -> require(url == slot.getUrl) }
        } catch (error: MediaHttpUpload.PermanentUploadException) {
            // Only 403, 404 and 410 drop the record; other failures keep it, so a retry reuses the
            // same slot.
            if (error.status in STALE_STATUSES) secrets.delete(owner, entry(attachment.id))
            throw error
        }
    }

    fun discard(owner: String, id: String) { secrets.delete(owner, entry(id)) }
    private fun entry(id: String): String {
        require(UUID.fromString(id).toString() == id)
        return "$ENTRY_PREFIX$id"
    }
    /**
     * Header names are compared case-insensitively against three allowed names. Values longer than
     * 4096 characters or containing CR, LF or NUL are rejected.
     */
    private fun validate(slot: MediaHttpUpload.Slot) {
        EncryptedAttachment.requireUrl(slot.putUrl)
        EncryptedAttachment.requireUrl(slot.getUrl)
        require(slot.headers.size <= MAX_HEADERS)
        val allowed = setOf("authorization", "cookie", "expires")
        slot.headers.forEach { (name, value) ->
            require(name.lowercase() in allowed && value.length <= 4096 &&
                value.none { it == '\r' || it == '\n' || it == '\u0000' })
        }
    }

    companion object { private const val ENTRY_PREFIX = "attachment-upload-"; private const val MAX_RECORD_BYTES = 16 * 1024; private const val MAX_HEADERS = 3; private val STALE_STATUSES = setOf(403, 404, 410) }
}
