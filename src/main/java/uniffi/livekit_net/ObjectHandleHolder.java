/*
 * Abstract converter type whose only member is a shared static UniffiHandleMap, separate from the
 * map in HandleMapHolder.
 */
package uniffi.livekit_net;


public abstract class ObjectHandleHolder implements FfiConverter {
    public static final UniffiHandleMap HANDLE_MAP = new UniffiHandleMap<>();
}
