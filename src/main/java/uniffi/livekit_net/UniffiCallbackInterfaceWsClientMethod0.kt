/*
 * JNA callback signature taking a handle, url and headers buffers and timeoutMs, and completing
 * through a buffer-returning future callback.
 */
package uniffi.livekit_net

import com.sun.jna.Callback

/**
 * @suppress
 */
public interface UniffiCallbackInterfaceWsClientMethod0: Callback {
    public fun `callback`(`uniffiHandle`: Long,`url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`timeoutMs`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
    )
}
