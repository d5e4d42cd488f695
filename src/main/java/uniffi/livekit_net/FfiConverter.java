package uniffi.livekit_net;

import com.sun.jna.Pointer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Converts a value to and from its serialized form in a RustBuffer. allocationSize is an upper
 * bound of what write produces, and read must consume exactly what write wrote.
 */
public interface FfiConverter {
    long allocationSize(Object value);

    void write(Object value, ByteBuffer buf);

    Object read(ByteBuffer buf);

    default Object lift(RustBuffer.ByValue value) {
        return liftFromRustBuffer(value);
    }

    default RustBuffer.ByValue lower(Object value) {
        return lowerIntoRustBuffer(value);
    }

    // The buffer is freed in every case; leftover bytes mean the two sides disagree.
    default Object liftFromRustBuffer(RustBuffer.ByValue rbuf) {
        ByteBuffer byteBuf = rbuf.asByteBuffer();
        try {
            Object item = read(byteBuf);
            if (byteBuf.hasRemaining()) {
                throw new RuntimeException("junk remaining in buffer after lifting, something is very wrong!!");
            }
            return item;
        } finally {
            RustBufferHelper.freeRustBuffer(rbuf);
        }
    }

    default RustBuffer.ByValue lowerIntoRustBuffer(Object value) {
        RustBuffer.ByValue rbuf = RustBufferHelper.allocRustBuffer(allocationSize(value));
        try {
            Pointer data = rbuf.data;
            ByteBuffer bbuf = data.getByteBuffer(0L, rbuf.capacity);
            bbuf.order(ByteOrder.BIG_ENDIAN);
            write(value, bbuf);
            rbuf.writeField("len", Long.valueOf(bbuf.position()));
            return rbuf;
        } catch (Throwable th) {
            RustBufferHelper.freeRustBuffer(rbuf);
            throw th;
        }
    }
}
