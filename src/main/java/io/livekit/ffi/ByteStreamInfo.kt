/*
 * Mutable holder for byte stream metadata; totalLength is nullable, so a stream of unknown length
 * carries null there.
 */
package io.livekit.ffi

data class ByteStreamInfo(
    @JvmField var id: String,
    @JvmField var topic: String,
    @JvmField var timestampMs: Long,
    @JvmField var totalLength: Long?,
    @JvmField var attributes: Map<String, String>,
    @JvmField var mimeType: String,
    @JvmField var name: String,
    @JvmField var encryptionType: EncryptionType,
)
