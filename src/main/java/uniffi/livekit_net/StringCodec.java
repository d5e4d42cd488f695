/*
 * Abstract converter type with a static writeString that forwards to FfiConverterString.write,
 * which the header converters use for names and values.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;


public abstract class StringCodec implements FfiConverter {
    public static void writeString(String str, ByteBuffer byteBuffer) {
        FfiConverterString.write(str, byteBuffer);
    }
}
