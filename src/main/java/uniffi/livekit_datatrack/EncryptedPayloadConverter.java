/*
 * Serializes an EncryptedPayload for Rust and reads one back, field by field in a fixed order. The
 * order is a 4-byte length and the payload bytes, a 4-byte length and the iv bytes, then one
 * keyIndex byte.
 */
package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;

import kotlin.UByte;
import kotlin.ULong;


public final class EncryptedPayloadConverter implements FfiConverter {
    public static final EncryptedPayloadConverter instance = new EncryptedPayloadConverter();

    @Override
    public final long allocationSize(Object obj) {
        EncryptedPayload identity = (EncryptedPayload) obj;
        identity.getClass();
        byte[] bArr = identity.payload;
        bArr.getClass();
        long jI = (bArr.length + 4L);
        byte[] bArr2 = identity.iv;
        bArr2.getClass();
        // This size is exact. For example, a 10-byte payload and a 12-byte iv give (10+4) + (12+4)
        // + 1 = 31 bytes.
        return (((bArr2.length) + 4L) + jI + 1L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        EncryptedPayload identity = (EncryptedPayload) obj;
        identity.getClass();
        byte[] bArr = identity.payload;
        bArr.getClass();
        byteBuffer.putInt(bArr.length);
        byteBuffer.put(bArr);
        byte[] bArr2 = identity.iv;
        bArr2.getClass();
        byteBuffer.putInt(bArr2.length);
        byteBuffer.put(bArr2);
        byteBuffer.put(identity.keyIndex);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        // Reads in the same order write emits. A length larger than the bytes remaining makes get
        // throw BufferUnderflowException.
        int i = byteBuffer.getInt();
        byte[] bArr = new byte[i];
        byteBuffer.get(bArr);
        int iIntValue = byteBuffer.getInt();
        byte[] bArr2 = new byte[iIntValue];
        byteBuffer.get(bArr2);
        byte keyIndex = (byteBuffer.get());
        return new EncryptedPayload(bArr, bArr2, keyIndex);
    }
}
