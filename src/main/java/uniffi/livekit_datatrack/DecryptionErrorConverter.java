/*
 * Turns a DecryptionException into bytes for Rust and back again. The bytes are a 4-byte variant
 * tag of 1, then a 4-byte length and the UTF-8 bytes of the message.
 */
package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;

import kotlin.text.Charsets;


public final class DecryptionErrorConverter implements FfiConverter {
    public static final DecryptionErrorConverter instance = new DecryptionErrorConverter();

    @Override
    public final long allocationSize(Object obj) {
        DecryptionException decryptionException = (DecryptionException) obj;
        decryptionException.getClass();
        String str = decryptionException.message;
        str.getClass();
        // Upper bound, not an exact size: 4 bytes for the tag, 4 for the length and at most 3
        // UTF-8 bytes per UTF-16 char. For example, "abc" reserves 3*3+4+4 = 17 bytes.
        return (((long) str.length() * 3L + 4L) + 4L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        DecryptionException decryptionException = (DecryptionException) obj;
        decryptionException.getClass();
        byteBuffer.putInt(1);
        String str = decryptionException.message;
        str.getClass();
        FfiConverterString.write(str, byteBuffer);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        // Any tag other than 1 is rejected, since DecryptionException is the only variant. A
        // negative length would make the array allocation throw.
        if (byteBuffer.getInt() == 1) {
            int i = byteBuffer.getInt();
            byte[] bArr = new byte[i];
            byteBuffer.get(bArr);
            Charset charset = Charsets.UTF_8;
            return new DecryptionException(new String(bArr, charset));
        }
        throw new IllegalStateException("invalid error enum value, something is very wrong!!");
    }
}
