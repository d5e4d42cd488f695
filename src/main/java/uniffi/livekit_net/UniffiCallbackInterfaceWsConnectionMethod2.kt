/*
 * JNA callback signature taking only a handle, and completing through a void future callback with
 * callback data.
 */
package uniffi.livekit_net

import com.sun.jna.Callback

/**
 * @suppress
 */
public interface UniffiCallbackInterfaceWsConnectionMethod2: Callback {
    public fun `callback`(`uniffiHandle`: Long,`uniffiFutureCallback`: UniffiForeignFutureCompleteVoid,`uniffiCallbackData`: Long,`uniffiOutDroppedCallback`: UniffiForeignFutureDroppedCallbackStruct,
    )
}
