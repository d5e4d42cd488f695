/*
 * Encodes a nullable DecryptionProvider as a presence byte followed by an 8-byte handle. read
 * turns the handle back into a provider through DecryptionProviderConverter.readHandle. lift goes
 * through FfiCodec.liftAndFree, so the buffer is freed even when reading throws.
 */
package io.livekit.ffi;

import uniffi.livekit_datatrack.DecryptionProvider;

import uniffi.livekit_common.RustBuffer;

import java.nio.ByteBuffer;

import kotlin.ULong;


public final class OptionalDataTrackConverter implements FfiConverter {
    public static final OptionalDataTrackConverter INSTANCE = new OptionalDataTrackConverter();

    @Override
    public final long sizeOf(Object obj) {
        if ((DecryptionProvider) obj == null) {
            return 1L;
        }
        // 1 flag byte plus 8 for the long handle. The size does not depend on which provider is
        // written, because only a handle goes into the buffer.
        return (9L);
    }

    @Override
    public final void write(Object obj, ByteBuffer byteBuffer) {
        DecryptionProvider bytesSource = (DecryptionProvider) obj;
        if (bytesSource == null) {
            byteBuffer.put((byte) 0);
            return;
        }
        byteBuffer.put((byte) 1);
        // A DecryptionProviderImpl passes a clone of its own handle. Any other DecryptionProvider is put
        // into the handle map, and its key is sent instead.
        byteBuffer.putLong((bytesSource instanceof uniffi.livekit_datatrack.DecryptionProviderImpl ? Long.valueOf(((uniffi.livekit_datatrack.DecryptionProviderImpl) bytesSource).cloneHandle()) : Long.valueOf(uniffi.livekit_datatrack.DecryptionProviderConverter.handleMap.insert(bytesSource))).longValue());
    }

    @Override
    public final Object lift(RustBuffer.ByValue byValue) {
        return (DecryptionProvider) FfiCodec.liftAndFree(this, byValue);
    }

    @Override
    public final Object read(ByteBuffer byteBuffer) {
        if (byteBuffer.get() == 0) {
            return null;
        }
        // readHandle consumes the 8-byte long written after the flag. A zero flag returns null
        // without reading any further.
        return uniffi.livekit_datatrack.DecryptionProviderConverter.readHandle(byteBuffer);
    }
}
