/*
 * Tree decoder for a single JSON primitive. The constructor pushes the tag "primitive",
 * getPrimitiveElement returns the held value only for that tag, and decodeElementIndex always
 * reports 0. Any other tag raises an illegal-argument error.
 */
package unnamed;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class PrimitiveJsonDecoder extends JsonTreeDecoderBase {

    public final kotlinx.serialization.json.b json;

    public PrimitiveJsonDecoder(JsonFormat json, kotlinx.serialization.json.b value) {
        super(json);
        this.json = value;
        tagStack.add("primitive");
    }

    @Override
    public final kotlinx.serialization.json.b getValue() {
        return this.json;
    }

    @Override
    public final kotlinx.serialization.json.b getPrimitiveElement(String tag) {
        // Identity check: the only valid tag is the constant pushed in the constructor
        if (tag == "primitive") {
            return this.json;
        }
        ThrowHelper.throwIllegalArgumentMessage("This input can only handle primitives with 'primitive' tag");
        return null;
    }

    @Override
    public final int decodeElementIndex(SerialDescriptor descriptor) {
        return 0;
    }
}
