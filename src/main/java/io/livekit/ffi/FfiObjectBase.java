/*
 * Delegate base whose handle RemoteDataTrackManager passes to native code directly.
 */
package io.livekit.ffi;


public abstract class FfiObjectBase implements Disposable, AutoCloseable, RemoteDataTrackManagerDelegate {
    public abstract long getHandle();
}
