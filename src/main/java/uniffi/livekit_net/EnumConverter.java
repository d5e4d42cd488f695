/*
 * Encodes HttpMethod as a single 4-byte int holding its ordinal plus one, and decodes it by
 * indexing values() with that int minus one.
 */
package uniffi.livekit_net;

import java.nio.ByteBuffer;


public final class EnumConverter implements FfiConverter {
    public static final EnumConverter INSTANCE = new EnumConverter();

    @Override // uniffi.livekit_net.FfiConverter
    public final long allocationSize(Object obj) {
        ((HttpMethod) obj).getClass();
        return 4L;
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final void write(Object obj, ByteBuffer byteBuffer) {
        HttpMethod netEnum = (HttpMethod) obj;
        netEnum.getClass();
        // Values are 1-based, so the first constant is written as 1 and the third as 3.
        byteBuffer.putInt(netEnum.ordinal() + 1);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object lift(RustBuffer.ByValue byValue) {
        return (HttpMethod) liftFromRustBuffer(byValue);
    }

    @Override // uniffi.livekit_net.FfiConverter
    public final Object read(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        try {
            // A 0 or an out-of-range int gives an index outside values(), which is rethrown as a
            // RuntimeException.
            return HttpMethod.values()[byteBuffer.getInt() - 1];
        } catch (IndexOutOfBoundsException e) {
            throw new RuntimeException("invalid enum value, something is very wrong!!", e);
        }
    }
}
