/*
 * Base for closeable OutgoingDataStreamManagerDelegate implementations that expose a long handle.
 */
package io.livekit.ffi;


public abstract class FfiServiceObject implements Disposable, AutoCloseable, OutgoingDataStreamManagerDelegate {
    public abstract long getHandle();
}
