/*
 * Holds one static map of EncryptionProvider handles shared process-wide.
 */
package uniffi.livekit_datatrack;


public abstract class HandleMapConverter implements FfiConverter {
    public static final UniffiHandleMap<EncryptionProvider> handleMap = new UniffiHandleMap<>();
}
