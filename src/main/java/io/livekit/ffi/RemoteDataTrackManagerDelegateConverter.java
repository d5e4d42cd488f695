/*
 * One static UniffiHandleMap, created at class initialization, shared by all users.
 */
package io.livekit.ffi;


public abstract class RemoteDataTrackManagerDelegateConverter implements FfiConverter {
    public static final UniffiHandleMap handleMap;

    static {
        handleMap = new UniffiHandleMap<>();
    }
}
