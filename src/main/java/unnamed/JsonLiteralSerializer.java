/*
 * Serializes JsonLiteralValue for kotlinx.serialization under a string-kind descriptor. Decoding
 * reads one JSON element and accepts only a literal. Encoding writes the literal as the narrowest
 * primitive its text parses as, trying Long, unsigned Long, Double and strict Boolean in turn
 * before falling back to a string.
 */
package unnamed;

import kotlin.ULong;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;
import kotlin.text.UStringsKt;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;
import kotlinx.serialization.json.JsonElement;

public final class JsonLiteralSerializer implements KSerializer {
    public static final JsonLiteralSerializer INSTANCE = new JsonLiteralSerializer();
    public static final StringSerialDescriptor descriptor = DescriptorFactory.stringDescriptor("kotlinx.serialization.json.JsonLiteral");

    @Override // kotlinx.serialization.DeserializationStrategy
    public final Object deserialize(Decoder decoder) {
        JsonElement element = JsonCodecs.asJsonDecoder(decoder).decodeJsonElement();
        if (element instanceof JsonLiteralValue) {
            return (JsonLiteralValue) element;
        }
        // Any other element, such as an object or an array, is rejected with its runtime class and
        // its text in the message.
        throw JsonErrors.decodingException("Unexpected JSON element, expected JsonLiteral, had " + Reflection.getOrCreateKotlinClass(element.getClass()), element.toString(), -1);
    }

    @Override // kotlinx.serialization.KSerializer, kotlinx.serialization.SerializationStrategy
    public final SerialDescriptor getDescriptor() {
        return descriptor;
    }

    @Override // kotlinx.serialization.SerializationStrategy
    public final void serialize(Encoder encoder, Object value) {
        JsonLiteralValue jsonLiteralValue = (JsonLiteralValue) value;
        JsonCodecs.verifyEncoder(encoder);
        // Text flagged as a string is written as is even when it looks numeric, so a quoted 42
        // stays a string.
        if (jsonLiteralValue.isString) {
            encoder.encodeString(jsonLiteralValue.content);
            return;
        }
        // Long is tried before Double, so 42 is written as 42 and not as 42.0.
        Long longValue = StringsKt.toLongOrNull(jsonLiteralValue.content);
        if (longValue != null) {
            encoder.encodeLong(longValue.longValue());
            return;
        }
        ULong uLongOrNull = UStringsKt.toULongOrNull(jsonLiteralValue.content);
        if (uLongOrNull != null) {
            // unsigned values go through the inline ULong encoder
            Encoder inlineEncoder = encoder.encodeInline(UnsignedLongSerializer.descriptor);
            // Values above Long.MAX_VALUE keep only their bits here; 18446744073709551615, for
            // example, becomes -1 as a signed long. That is why the value is written through the
            // unsigned inline encoder rather than plain encodeLong.
            long unsignedValue = uLongOrNull.unbox_impl();
            inlineEncoder.encodeLong(unsignedValue);
            return;
        }
        Double doubleValue = StringsKt.toDoubleOrNull(jsonLiteralValue.content);
        if (doubleValue != null) {
            encoder.encodeDouble(doubleValue.doubleValue());
            return;
        }
        // Strict parsing accepts only lowercase true and false. Text such as null or True matches
        // nothing and falls through to encodeString.
        Boolean boolStrictOrNull = StringsKt.toBooleanStrictOrNull(jsonLiteralValue.content);
        if (boolStrictOrNull != null) {
            encoder.encodeBoolean(boolStrictOrNull.booleanValue());
        } else {
            encoder.encodeString(jsonLiteralValue.content);
        }
    }
}
