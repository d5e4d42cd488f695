/*
 * Abstract converter type whose only member is a shared static UniffiHandleMap.
 */
package uniffi.livekit_net;


public abstract class HandleMapHolder implements FfiConverter {
    public static final UniffiHandleMap HANDLE_MAP = new UniffiHandleMap<>();
}
