/*
 * JNA callback type that takes a handle and returns a new handle.
 */
package uniffi.livekit_net

import com.sun.jna.Callback

/**
 * @suppress
 */
public interface UniffiCallbackInterfaceClone: Callback {
    public fun `callback`(`handle`: Long): Long
}
