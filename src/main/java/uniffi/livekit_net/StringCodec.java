package uniffi.livekit_net;

import java.nio.ByteBuffer;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;

import unnamed.StringEncoder;

public abstract class StringCodec implements FfiHelper {
    /**
     * Passes REPORT, so malformed input is reported instead of silently replaced.
     */
    public static void writeString(String str, ByteBuffer byteBuffer) {
        ByteBuffer t = StringEncoder.encode(Charsets.UTF_8.newEncoder(), CodingErrorAction.REPORT, str);
        StringEncoder.writeEncoded(t, byteBuffer, t);
    }
}
