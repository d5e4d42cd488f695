/*
 * JNA callback signature taking a handle and a frame buffer, and completing through a void future
 * callback.
 */
package uniffi.livekit_net

import com.sun.jna.Callback

/**
 * @suppress
 */
public interface UniffiCallbackInterfaceWsConnectionMethod0: Callback {
    public fun `callback`(`uniffiHandle`: Long,`frame`: RustBuffer.ByValue,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
    )
}
