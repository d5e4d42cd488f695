/*
 * Base for closeable LocalDataTrackManagerDelegate implementations that expose a long handle.
 */
package io.livekit.ffi;


public abstract class FfiResourceObject implements Disposable, AutoCloseable, LocalDataTrackManagerDelegate {
    public abstract long getHandle();
}
