package io.livekit.ffi

/**
 * Every property is var, so equals and hashCode follow later reassignments.
 */
data class ByteStreamInfo(
    var id: String,
    var topic: String,
    var timestampMs: Long,
    var totalLength: ULong?,
    var attributes: Map<String, String>,
    var mimeType: String,
    var name: String,
    var encryptionType: EncryptionType,
)
