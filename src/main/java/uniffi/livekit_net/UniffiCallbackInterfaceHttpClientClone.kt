/*
 * Answers a Rust clone request by cloning the handle in HandleMapHolder's map.
 */
package uniffi.livekit_net

internal object `uniffiCallbackInterfaceHttpClient$uniffiClone` : UniffiCallbackInterfaceClone {
    override fun callback(handle: Long): Long {
        return HandleMapHolder.HANDLE_MAP.clone(handle)
    }
}
