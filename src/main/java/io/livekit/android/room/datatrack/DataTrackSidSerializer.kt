/*
 * Serializes a DataTrackSid as nothing but its single string value, using an inline-class
 * descriptor so that formats encode it as the bare underlying string. serialize and deserialize
 * both go through that one descriptor, and childSerializers reports its single String element.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package io.livekit.android.room.datatrack

import kotlin.DeprecationLevel
import kotlin.ReplaceWith
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.InlineClassDescriptor


/**
 * [KSerializer] for [DataTrackSid].
 */
@Deprecated(
    message = "This synthesized declaration should not be used directly",
    level = DeprecationLevel.HIDDEN,
    replaceWith = ReplaceWith(""),
)
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object `DataTrackSid$$serializer` : GeneratedSerializer<DataTrackSid> {
    // InlineClassDescriptor is internal to kotlinx.serialization, hence the file-level suppression.
    private val inlineDescriptor = InlineClassDescriptor("io.livekit.android.room.datatrack.DataTrackSid", this).apply {
        // One non-optional element named value, matching the one string that is written and read
        // below.
        addElement("value", false)
    }

    override val descriptor: SerialDescriptor = inlineDescriptor

    override fun serialize(encoder: Encoder, value: DataTrackSid) {
        // Writes only value.value, so the encoded form is the plain string with no wrapping object
        // around it.
        encoder.encodeInline(descriptor).encodeString(value.value)
    }

    override fun deserialize(decoder: Decoder): DataTrackSid {
        // Mirrors serialize: exactly one string is read back through the inline decoder and
        // wrapped.
        return DataTrackSid(decoder.decodeInline(descriptor).decodeString())
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer())
    }

    override fun typeParametersSerializers(): Array<KSerializer<*>> {
        return emptyArray()
    }
}
