/*
 * Serializer for maps that decodes into an insertion-ordered LinkedHashMap. Values go through the
 * serializer given to the constructor. The descriptor is built from a fixed serial name and that
 * serializer's descriptor.
 */
package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;

public final class LinkedHashMapSerializer extends MapSerializer {
    public final DescriptorHolder descriptor;

    public LinkedHashMapSerializer(KSerializer valueSerializer) {
        super(valueSerializer);
        this.descriptor = new DescriptorHolder(BuildConfig2.SERIAL_NAME, valueSerializer.getDescriptor());
    }

    @Override
    public final Object toBuilder(Object obj) {
        throw null;
    }

    @Override
    public final Iterator iteratorOf(Object obj) {
        Map map = (Map) obj;
        return map.entrySet().iterator();
    }

    @Override
    public final int getStartIndex(Object obj) {
        // Twice the size, since each entry takes two slots, key then value; e.g. 3 entries give 6.
        // The cast requires a LinkedHashMap, and any other map type throws.
        AbstractMap map = (LinkedHashMap) obj;
        return map.size() * 2;
    }

    @Override
    public final int sizeOf(Object obj) {
        Map map = (Map) obj;
        return map.size();
    }

    @Override
    public final Object build(Object obj) {
        // The builder is already the result map, so it is returned as is.
        LinkedHashMap map = (LinkedHashMap) obj;
        return map;
    }

    @Override
    public final Object createBuilder() {
        // Insertion order is kept, so decoded entries stay in encoded order.
        return new LinkedHashMap<>();
    }

    @Override
    public final SerialDescriptor getDescriptor() {
        return this.descriptor;
    }
}
