/*
 * JNA callback signature taking a handle plus method, url, headers and body buffers, and
 * completing through a buffer-returning future callback with its callback data.
 */
package uniffi.livekit_net

import com.sun.jna.Callback

/**
 * @suppress
 */
public interface UniffiCallbackInterfaceHttpClientMethod0: Callback {
    public fun `callback`(`uniffiHandle`: Long,`method`: RustBuffer.ByValue,`url`: RustBuffer.ByValue,`headers`: RustBuffer.ByValue,`body`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteRustBuffer,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
    )
}
