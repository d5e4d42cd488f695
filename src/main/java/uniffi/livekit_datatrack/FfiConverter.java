/*
 * Contract between a Java value and its byte layout in a RustBuffer.
 */
package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;

public interface FfiConverter {
    long allocationSize(Object obj);

    Object read(ByteBuffer byteBuffer);

    void write(Object obj, ByteBuffer byteBuffer);
}
