/*
 * Serves a Rust request call on an HttpClient held in HandleMapHolder's map as a foreign future.
 * The call runs in a GlobalScope coroutine, and its outcome goes back through uniffiFutureCallback
 * with uniffiCallbackData.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object `uniffiCallbackInterfaceHttpClient$request` : UniffiCallbackInterfaceHttpClientMethod0 {
    override fun callback(uniffiHandle: Long, method: RustBuffer.ByValue, url: RustBuffer.ByValue, headers: RustBuffer.ByValue, body: RustBuffer.ByValue, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct) {
        val uniffiObject = HandleMapHolder.HANDLE_MAP.get(uniffiHandle) as HttpClient
        val job = GlobalScope.launch {
            ForeignFutureCompletion(ForeignFutureLiftArgs(uniffiObject, method, url, headers, body), ForeignFutureCompleteStatus(uniffiFutureCallback, uniffiCallbackData), ForeignFutureCompleteResult(uniffiFutureCallback, uniffiCallbackData)).complete()
        }
        // This uniffiHandle shadows the parameter: it identifies the job, not the HttpClient. Rust
        // gets it back through the dropped-callback struct.
        val uniffiHandle = UniffiCallHelpers.jobHandleMap.insert(job)
        uniffiOutDroppedCallback.uniffiSetValue(
            UniffiForeignFutureDroppedCallbackStruct(
                uniffiHandle,
                uniffiForeignFutureDroppedCallbackImpl,
            ),
        )
    }
}
