/*
 * Answers a Rust free request by removing the handle from ObjectHandleHolder's map.
 */
package uniffi.livekit_net

internal object `uniffiCallbackInterfaceWsClient$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(handle: Long) {
        ObjectHandleHolder.HANDLE_MAP.remove(handle)
    }
}
