/*
 * Serializes FloatArray values element by element through the hooks of PrimitiveArraySerializer.
 * It reports the array size, decodes one element into a growable FloatListBuilder, wraps an
 * existing array as a builder, creates an empty array, and encodes the first i elements.
 */
package unnamed

object FloatArraySerializer : PrimitiveArraySerializer(FloatSerializer.a) {
    override fun d(obj: Any?): Int {
        val floats = obj as FloatArray
        return floats.size
    }

    /**
     * Decodes element i and appends it at the builder's position after ensureCapacity, then
     * advances the position by one. For example, position 3 writes buffer[3] and leaves position
     * at 4.
     */
    override fun f(decoder: ElementDecoder, i: Int, builder: Any?) {
        @Suppress("UNCHECKED_CAST") val list = builder as FloatListBuilder
        val value = decoder.decodeFloatElement(b, i)
        BuilderChecks.ensureCapacity(list)
        val buffer = list.buffer
        val index = list.position
        list.position = index + 1
        buffer[index] = value
    }

    override fun g(obj: Any?): Any {
        val floats = obj as FloatArray
        val floatBuilder = FloatListBuilder()
        // The given array becomes the buffer and position is set to its length, so later appends
        // continue after the existing elements.
        floatBuilder.buffer = floats
        floatBuilder.position = floats.size
        floatBuilder.ensureCapacity(10)
        return floatBuilder
    }

    override fun j(): Any {
        return FloatArray(0)
    }

    /**
     * Only indices 0 until i are encoded, each as an element index followed by its float. An i
     * larger than the array size throws.
     */
    override fun k(encoder: ElementEncoder, obj: Any?, i: Int) {
        val floats = obj as FloatArray
        for (index in 0 until i) {
            val value = floats[index]
            val elementEncoderImpl = encoder as ElementEncoderImpl
            elementEncoderImpl.encodeElement(b, index)
            elementEncoderImpl.encodeFloat(value)
        }
    }
}
