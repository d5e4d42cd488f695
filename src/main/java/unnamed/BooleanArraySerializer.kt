/*
 * Serializes BooleanArray through the ArraySerializerBase hooks: writeContent emits each of the
 * first size elements as a boolean, while decoding grows a BooleanBuffer that starts from empty or
 * toBuilder and gains one decoded element per writeElement call.
 */
package unnamed

object BooleanArraySerializer : ArraySerializerBase(BooleanValueSerializer.instance) {
    override fun collectionSize(array: Any): Int {
        val value = array as BooleanArray
        return value.size
    }

    override fun writeElement(decoder: Decoder2, index: Int, builderValue: Any) {
        val builder = builderValue as BooleanBuffer
        val element = decoder.readBooleanElement(this.descriptor, index)
        // Capacity is ensured first so the slot at position exists; position then advances, and
        // the old position receives the element.
        GrowableBuffer.ensureDefaultCapacity(builder)
        val buffer = builder.buffer
        val position = builder.position
        builder.position = position + 1
        buffer[position] = element
    }

    override fun toBuilder(array: Any): Any {
        val value = array as BooleanArray
        val builder = BooleanBuffer()
        builder.buffer = value
        // Position starts at the array length, so with a 3-element array the next decoded value
        // goes to index 3.
        builder.position = value.size
        builder.ensureCapacity(10)
        return builder
    }

    override fun empty(): Any {
        return BooleanArray(0)
    }

    override fun writeContent(encoder: Encoder2, array: Any, size: Int) {
        val value = array as BooleanArray
        for (index in 0 until size) {
            val element = value[index]
            val binaryEncoder = encoder as BinaryEncoder
            binaryEncoder.beginElement(this.descriptor, index)
            binaryEncoder.writeBoolean(element)
        }
    }
}
