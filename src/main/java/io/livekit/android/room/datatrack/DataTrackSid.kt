package io.livekit.android.room.datatrack

/**
 * The server-assigned id of a data track; serialized as its bare string by DataTrackSid$$serializer.
 */
@JvmInline
value class DataTrackSid(val value: String)
