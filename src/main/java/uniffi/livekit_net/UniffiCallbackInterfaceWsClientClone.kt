/*
 * Answers a Rust clone request by cloning the handle in ObjectHandleHolder's map.
 */
package uniffi.livekit_net

internal object `uniffiCallbackInterfaceWsClient$uniffiClone` : UniffiCallbackInterfaceClone {
    override fun callback(handle: Long): Long {
        return ObjectHandleHolder.HANDLE_MAP.clone(handle)
    }
}
