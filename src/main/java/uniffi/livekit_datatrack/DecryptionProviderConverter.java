package uniffi.livekit_datatrack;

import java.nio.ByteBuffer;


/**
 * Converts decryption providers passed as handles.
 */
public abstract class DecryptionProviderConverter implements FfiConverter {
    public static final UniffiHandleMap<DecryptionProvider> handleMap = new UniffiHandleMap<>();

    // Handles with the low bit clear belong to Rust; others are registered Kotlin implementations.
    public static DecryptionProvider readHandle(ByteBuffer byteBuffer) {
        byteBuffer.getClass();
        long j = byteBuffer.getLong();
        // Each Rust handle read creates a new wrapper that owns that handle.
        return (1 & j) == 0 ? new DecryptionProviderImpl(j) : (DecryptionProvider) handleMap.get(j);
    }
}
