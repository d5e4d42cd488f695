/*
 * Abstract kotlinx.serialization deserializer that decodes a collection by filling a mutable
 * builder. decodeCollection creates the builder, opens the structure, reads elements until the
 * decoder signals the end, closes the structure, and turns the builder into the result with build.
 * Subclasses supply every builder operation. The toBuilder, iteratorOf and sizeOf hooks are
 * declared here but not called.
 */
package unnamed;

import java.util.Iterator;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;

public abstract class CollectionSerializer implements KSerializer {

    @Override
    public Object deserialize(Decoder decoder) {
        return decodeCollection(decoder);
    }

    public final Object decodeCollection(Decoder decoder) {
        Object builder = createBuilder();
        int startIndex = builderSize(builder);
        CompositeDecoder compositeDecoder = decoder.beginStructure(getDescriptor());
        while (true) {
            int index = compositeDecoder.decodeElementIndex(getDescriptor());
            // -1 marks the end of the structure
            if (index == -1) {
                break;
            }
            // Each decoded index is shifted by the builder's starting size, so readElement gets
            // positions after any elements the new builder already held.
            readElement(compositeDecoder, startIndex + index, builder);
        }
        compositeDecoder.endStructure(getDescriptor());
        return build(builder);
    }

    public abstract Object createBuilder();

    public abstract void readElement(CompositeDecoder decoder, int index, Object builder);

    public abstract Object build(Object builder);

    public abstract Object toBuilder(Object collection);

    public abstract int builderSize(Object builder);

    public abstract Iterator iteratorOf(Object collection);

    public abstract int sizeOf(Object collection);
}
