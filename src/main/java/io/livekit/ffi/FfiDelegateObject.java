/*
 * Base for closeable IncomingDataStreamManagerDelegate implementations that expose a long handle.
 */
package io.livekit.ffi;


public abstract class FfiDelegateObject implements Disposable, AutoCloseable, IncomingDataStreamManagerDelegate {
    public abstract long getHandle();
}
