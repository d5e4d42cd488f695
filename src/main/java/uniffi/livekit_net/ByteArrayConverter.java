/*
 * Converts byte arrays to and from the native buffer layout: a 4-byte length prefix followed by
 * the raw bytes. allocationSize reports exactly that size, write emits it, and read reverses it.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;


public final class ByteArrayConverter implements FfiConverter {
    public static final ByteArrayConverter INSTANCE = new ByteArrayConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        byte[] bArr = (byte[]) obj;
        bArr.getClass();
        // A 10-byte array needs 14 bytes, 4 for the int length and 10 for the data.
        return (bArr.length + 4L);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        byte[] bArr = (byte[]) obj;
        bArr.getClass();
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
        // The length prefix sizes the array, so get fills it exactly and leaves the buffer just
        // past the payload.
        byte[] bArr = new byte[byteBuffer.getInt()];
        byteBuffer.get(bArr);
        return bArr;
    }
}
