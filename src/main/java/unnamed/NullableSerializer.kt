/*
 * Wraps an element serializer so that values may be null. A null is written and read as an
 * explicit null mark. Any other value goes through the element serializer unchanged. Equality and
 * hash depend only on the wrapped serializer, so two wrappers of the same element serializer
 * compare equal and hash alike.
 */
package unnamed

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

class NullableSerializer(val elementSerializer: KSerializer<Any>) : KSerializer<Any?> {
    override val descriptor: SerialDescriptor = NullableSerialDescriptor(elementSerializer.descriptor)

    override fun deserialize(decoder: Decoder): Any? {
        // This is false when the input holds null at this position, and then the null mark is read.
        if (decoder.decodeNotNullMark()) {
            return decoder.decodeSerializableValue(elementSerializer)
        }
        // Reaching this line means the null mark was read, so decoding yields null.
        return decoder.decodeNull()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The check requires an exact class match rather than an instanceof test, so a subclass
        // instance never equals this one.
        if (other != null && NullableSerializer::class.java == other.javaClass) {
            other as NullableSerializer
            if (elementSerializer != other.elementSerializer) {
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        return elementSerializer.hashCode()
    }

    override fun serialize(encoder: Encoder, value: Any?) {
        // Non-null values are written with no null-mark prefix. Only nulls add a mark of their
        // own.
        if (value != null) {
            encoder.encodeSerializableValue(elementSerializer, value)
            return
        }
        encoder.encodeNull()
    }
}
