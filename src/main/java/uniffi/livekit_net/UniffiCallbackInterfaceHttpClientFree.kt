/*
 * Answers a Rust free request by removing the handle from HandleMapHolder's map.
 */
package uniffi.livekit_net

internal object `uniffiCallbackInterfaceHttpClient$uniffiFree` : UniffiCallbackInterfaceFree {
    override fun callback(handle: Long) {
        HandleMapHolder.HANDLE_MAP.remove(handle)
    }
}
