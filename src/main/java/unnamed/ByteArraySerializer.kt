/*
 * Serializes byte arrays element by element through the shared array serializer base, growing a
 * builder while decoding and writing an index before each byte while encoding.
 */
package unnamed

import kotlinx.serialization.KSerializer

class ByteArraySerializer(
    elementSerializer: KSerializer<Byte>
) : ArraySerializerBase<Byte, ByteArray, ByteArrayBuilder>(elementSerializer) {

    override fun sizeOf(collection: ByteArray): Int {
        return collection.size
    }

    override fun readElement(
        decoder: Decoder2,
        index: Int,
        builder: ByteArrayBuilder
    ) {
        val value = decoder.decodeByteElement(descriptor, index)
        // Space is ensured before the write so that the slot at the old size exists; size is
        // raised first, then that old index is filled.
        GrowableBuffer.ensureSpace(builder)
        val array = builder.array
        val i = builder.size
        builder.size = i + 1
        array[i] = value
    }

    override fun toBuilder(collection: ByteArray): ByteArrayBuilder {
        val builder = ByteArrayBuilder()
        builder.array = collection
        builder.size = collection.size
        builder.ensureCapacity(10)
        return builder
    }

    override fun empty(): ByteArray {
        return ByteArray(0)
    }

    override fun serializeContent(
        encoder: Encoder2,
        content: ByteArray,
        size: Int
    ) {
        // Only the first size bytes are written, so any bytes past size in a longer array are left
        // out.
        for (i in 0 until size) {
            val byte = content[i]
            val binaryEncoder = encoder as BinaryEncoder
            binaryEncoder.encodeElement(descriptor, i)
            binaryEncoder.encodeByte(byte)
        }
    }

    companion object {
        /**
         * A single shared instance built on the byte element serializer.
         */
        @JvmField
        val instance = ByteArraySerializer(ByteSerializerHolder.serializer)
    }
}
