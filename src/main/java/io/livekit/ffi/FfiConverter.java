package io.livekit.ffi;

import java.nio.ByteBuffer;

import uniffi.livekit_common.RustBuffer;

/**
 * Converters between values and their buffer form. sizeOf is an upper bound of what write
 * produces, and read must consume exactly what write wrote.
 */
public interface FfiConverter {
    long sizeOf(Object value);

    void write(Object value, ByteBuffer buf);

    Object read(ByteBuffer buf);

    Object lift(RustBuffer.ByValue value);
}
