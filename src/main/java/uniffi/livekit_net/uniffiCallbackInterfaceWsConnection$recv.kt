/*
 * Serves the native side's receive request for a registered connection. It runs the call on a
 * GlobalScope coroutine, so the callback returns at once. The result reaches the native side only
 * through the rust-buffer future callback: ByteArrayCompletion handles success and
 * ForeignFutureCompleteStatus handles errors, and both receive the same callback data.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


object `uniffiCallbackInterfaceWsConnection$recv` : UniffiCallbackInterfaceWsConnectionMethod1 {
  override fun callback(uniffiHandle: Long ,uniffiFutureCallback: UniffiForeignFutureCompleteRustBuffer ,uniffiCallbackData: Long ,uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct ) {
    val uniffiHandleMap = ConnectionHandleHolder.HANDLE_MAP
    val connection = uniffiHandleMap.get(uniffiHandle) as WsConnectionInterface
    val call = WsConnectionCall(connection, 1)
    val completion = ByteArrayCompletion(uniffiFutureCallback, uniffiCallbackData)
    val errCompletion = ForeignFutureCompleteStatus(uniffiFutureCallback, uniffiCallbackData)

    val job = GlobalScope.launch {
      foreignFutureCoroutine(call, errCompletion, completion)
    }

    // Map the `Job` to a `Long` value that we can use as a handle
    // This is needed to implement `uniffiForeignFutureDroppedCallbackImpl`
    val jobHandle: Long = UniffiCallHelpers.jobHandleMap.insert(job)
    // The native side keeps this job handle. When it drops the future, the job is removed from
    // jobHandleMap and cancelled if it has not completed.
    uniffiOutDroppedCallback.uniffiSetValue(
      UniffiForeignFutureDroppedCallbackStruct(
        jobHandle,
        uniffiForeignFutureDroppedCallbackImpl,
      )
    )
  }
}
