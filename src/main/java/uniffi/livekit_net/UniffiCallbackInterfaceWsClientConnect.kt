/*
 * Serves a Rust connect call on a WsClient held in ObjectHandleHolder's map as a foreign future.
 * The connect call runs in a GlobalScope coroutine, and its result or status is sent through
 * uniffiFutureCallback with uniffiCallbackData.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal object `uniffiCallbackInterfaceWsClient$connect` : UniffiCallbackInterfaceWsClientMethod0 {
    override fun callback(uniffiHandle: Long, url: RustBuffer.ByValue, headers: RustBuffer.ByValue, timeoutMs: Long, uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer, uniffiCallbackData: Long, uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct) {
        val uniffiObject = ObjectHandleHolder.HANDLE_MAP.get(uniffiHandle) as WsClient
        val job = GlobalScope.launch {
            ForeignFutureCompletionAlt(ForeignFutureLiftBytes(uniffiObject, url, headers, timeoutMs), ForeignFutureCompleteStatus(uniffiFutureCallback, uniffiCallbackData), ForeignFutureCompleteResultAlt(uniffiFutureCallback, uniffiCallbackData)).complete()
        }
        // This uniffiHandle shadows the parameter: it names the job rather than the WsClient, and
        // it reaches Rust through the dropped-callback struct.
        val uniffiHandle = UniffiCallHelpers.jobHandleMap.insert(job)
        uniffiOutDroppedCallback.uniffiSetValue(
            UniffiForeignFutureDroppedCallbackStruct(
                uniffiHandle,
                uniffiForeignFutureDroppedCallbackImpl,
            ),
        )
    }

}
