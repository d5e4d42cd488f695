/*
 * Decoder for structures that exposes its json instance and the element currently being decoded.
 */
package unnamed;

import kotlinx.serialization.encoding.Decoder;

public interface JsonTreeDecoder extends Decoder, StructureDecoder {
    kotlinx.serialization.json.b getJson();

    ScopedBindingBase getCurrentElement();
}
