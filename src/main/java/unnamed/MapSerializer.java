/*
 * Serializes maps whose keys go through the string element serializer and whose values go through
 * a supplied serializer, writing each entry as a key element followed by a value element. Decoding
 * reads one key, then requires the next element index to be the key index plus one. Both
 * directions cast this to StringKeyedMapSerializer to get its descriptor, so only that subclass
 * works here.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.encoding.Encoder;

public abstract class MapSerializer extends ElementCollectionSerializer {
    public final KSerializer valueSerializer;

    public MapSerializer(KSerializer valueSerializer) {
        super();
        StringElementSerializer keySerializer = StringElementSerializer.INSTANCE;
        this.valueSerializer = valueSerializer;
    }

    @Override
    public final void readElement(Decoder2 compositeDecoder, int i, Object obj) {
        Map map = (Map) obj;
        // Throws NullPointerException when the target map is null, before any element is read.
        map.getClass();
        StringKeyedMapSerializer self = (StringKeyedMapSerializer) this;
        StringElementSerializer keySerializer = StringElementSerializer.INSTANCE;
        StringKeyedMapDescriptor descriptor = self.descriptor;
        Object objZ = compositeDecoder.readSerializableElement(descriptor, i, keySerializer, null);
        int iV = compositeDecoder.readElementIndex(descriptor);
        // A key at index i needs its value at i + 1: key 4 needs value 5, and any other index,
        // such as 7, goes to the illegal-argument helper with a message naming both indices.
        if (iV == i + 1) {
            boolean containsKey = map.containsKey(objZ);
            KSerializer kSerializer = this.valueSerializer;
            // An existing non-primitive value is decoded into the previous value
            map.put(objZ,
                    containsKey && !(kSerializer.getDescriptor().getKind() instanceof PrimitiveKind)
                    ? compositeDecoder.readSerializableElement(descriptor, iV, kSerializer, MapsKt.getValue(map, objZ))
                    : compositeDecoder.readSerializableElement(descriptor, iV, kSerializer, null));
        } else {
            ThrowHelper.throwIllegalArgumentFromValue(InteropUtils.formatPair(i, iV, "Value must follow key in a map, index for key: ", ", returned index for value: "));
        }
    }

    @Override
    public final void serialize(Encoder encoder, Object obj) {
        sizeOf(obj);
        StringKeyedMapSerializer self = (StringKeyedMapSerializer) this;
        BinaryEncoder binaryEncoder = (BinaryEncoder) encoder;
        StringKeyedMapDescriptor descriptor = self.descriptor;
        Encoder2 encoderBeginCollection = binaryEncoder.beginStructure(descriptor);
        Iterator it = iteratorOf(obj);
        int i = 0;
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            // Entry k is written with its key at index 2k and its value at 2k + 1, so two entries
            // use indices 0, 1, 2 and 3.
            int i2 = i + 1;
            StringElementSerializer keySerializer = StringElementSerializer.INSTANCE;
            BinaryEncoder elementEncoder = (BinaryEncoder) encoderBeginCollection;
            elementEncoder.encodeSerializableElement(descriptor, i, keySerializer, key);
            i += 2;
            elementEncoder.encodeSerializableElement(descriptor, i2, this.valueSerializer, value);
        }
        encoderBeginCollection.endStructure(descriptor);
    }
}
