/*
 * Serializes Kotlin UByteArray values through ArraySerializerBase, using UByteSerializer for each
 * element. Decoding starts from an empty array or from the builder made by toBuilder, and appends
 * one byte per readElement call. Encoding writes the first n bytes one by one through inline
 * element encoders.
 */
package unnamed;

import kotlin.UByte;
import kotlin.UByteArray;

import kotlinx.serialization.KSerializer;

public final class UByteArraySerializer extends ArraySerializerBase
{
    public static final UByteArraySerializer INSTANCE;
    
    static {
        UByte.Companion.getClass();
        INSTANCE = new UByteArraySerializer(UByteSerializer.INSTANCE);
    }
    
    public UByteArraySerializer(final KSerializer kSerializer) {
        super(kSerializer);
    }
    
    @Override
    public final int sizeOf(final Object o) {
        final byte[] unbox_impl = ((UByteArray)o).unbox_impl();
        unbox_impl.getClass();
        return UByteArray.getSize_impl(unbox_impl);
    }
    
    @Override
    public final void readElement(final Decoder2 decoder2, final int n, final Object o) {
        final UByteArrayBuilder uByteArrayBuilder = (UByteArrayBuilder)o;
        uByteArrayBuilder.getClass();
        // Each element is decoded as a signed byte and reinterpreted as unsigned without changing
        // its bits.
        final byte element = UByte.constructor_impl(decoder2.decodeInlineElement(super.descriptor, n).decodeByte());
        // Room is ensured before writing, because position indexes the next free slot and the
        // buffer may already be full.
        GrowableBuffer.ensureDefaultCapacity(uByteArrayBuilder);
        final byte[] buffer = uByteArrayBuilder.buffer;
        final int position = uByteArrayBuilder.position;
        uByteArrayBuilder.position = position + 1;
        UByteArray.set_VurrAj0(buffer, position, element);
    }
    
    @Override
    public final Object toBuilder(final Object o) {
        final byte[] unbox_impl = ((UByteArray)o).unbox_impl();
        unbox_impl.getClass();
        final UByteArrayBuilder uByteArrayBuilder = new UByteArrayBuilder();
        uByteArrayBuilder.buffer = unbox_impl;
        // Position starts at the current size, so later readElement calls append after the
        // existing bytes.
        uByteArrayBuilder.position = UByteArray.getSize_impl(unbox_impl);
        uByteArrayBuilder.ensureCapacity(10);
        return uByteArrayBuilder;
    }
    
    @Override
    public final Object empty() {
        return UByteArray.box_impl(UByteArray.constructor_impl(0));
    }
    
    @Override
    public final void writeContent(final Encoder2 encoder2, final Object o, final int n) {
        final byte[] unbox_impl = ((UByteArray)o).unbox_impl();
        encoder2.getClass();
        unbox_impl.getClass();
        // Writes indices 0 to n-1; an n larger than the array's size makes the element read throw.
        for (int i = 0; i < n; ++i) {
            ((BinaryEncoder)encoder2).encodeInlineElement(super.descriptor, i).encodeByte(UByteArray.get_w2LRezQ(unbox_impl, i));
        }
    }
}
