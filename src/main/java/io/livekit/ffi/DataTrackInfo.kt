/*
 * Mutable value holder whose generated equals, hashCode and copy cover all five fields.
 */
package io.livekit.ffi

data class DataTrackInfo(
    @JvmField var sid: String,
    @JvmField var name: String,
    @JvmField var usesE2ee: Boolean,
    @JvmField var schema: DataTrackSchemaId?,
    @JvmField var frameEncoding: FrameEncoding?,
)
