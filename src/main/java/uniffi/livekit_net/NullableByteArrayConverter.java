/*
 * Encodes an optional byte array as a one-byte presence flag, 0 for null and 1 otherwise. For
 * present arrays, the flag is followed by a 4-byte length and the bytes. read checks the flag
 * before reading anything further.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;

import kotlin.ULong;

public final class NullableByteArrayConverter implements FfiConverter {
    public static final NullableByteArrayConverter INSTANCE = new NullableByteArrayConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        byte[] bArr = (byte[]) obj;
        if (bArr == null) {
            // Null takes just the flag byte.
            return 1L;
        }
        // A 3-byte array takes 1 + 4 + 3 = 8 bytes.
        return (((bArr.length) + 4L) + 1L);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        byte[] bArr = (byte[]) obj;
        if (bArr == null) {
            byteBuffer.put((byte) 0);
            return;
        }
        byteBuffer.put((byte) 1);
        byteBuffer.putInt(bArr.length);
        byteBuffer.put(bArr);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (byte[]) liftFromRustBuffer(byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        // Any nonzero flag counts as present, so only 0 yields null.
        if (byteBuffer.get() == 0) {
            return null;
        }
        byte[] bArr2 = new byte[byteBuffer.getInt()];
        byteBuffer.get(bArr2);
        return bArr2;
    }
}
