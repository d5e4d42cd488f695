/*
 * Serves the native side's close request for a connection registered in ConnectionHandleHolder's
 * handle map. It looks up the connection, then starts the call on a GlobalScope coroutine. The
 * success and error completions both report through the same void future callback and callback
 * data. The callback returns before the coroutine finishes, and the Job's handle is registered so
 * the native side can cancel the work when it drops the future.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


object `uniffiCallbackInterfaceWsConnection$closeConnection` : UniffiCallbackInterfaceWsConnectionMethod2 {
  override fun callback(uniffiHandle: Long ,uniffiFutureCallback: UniffiForeignFutureCompleteVoid ,uniffiCallbackData: Long ,uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct ) {
    val uniffiHandleMap = ConnectionHandleHolder.HANDLE_MAP
    val connection = uniffiHandleMap.get(uniffiHandle) as WsConnectionInterface
    val call = WsConnectionCall(connection, 0)
    val completion = VoidSuccessCompletion(uniffiFutureCallback, uniffiCallbackData)
    val errCompletion = VoidCompletion(uniffiFutureCallback, uniffiCallbackData)

    val job = GlobalScope.launch {
      ForeignFutureErrorOnly(call, errCompletion, completion).complete()
    }

    // Map the `Job` to a `Long` value that we can use as a handle
    // This is needed to implement `uniffiForeignFutureDroppedCallbackImpl`
    val jobHandle: Long = UniffiCallHelpers.jobHandleMap.insert(job)
    // Writing this struct into the out-parameter gives the native side the job handle.
    // uniffiForeignFutureDroppedCallbackImpl later removes the job from jobHandleMap and cancels
    // it if it is still running.
    uniffiOutDroppedCallback.uniffiSetValue(
      UniffiForeignFutureDroppedCallbackStruct(
        jobHandle,
        uniffiForeignFutureDroppedCallbackImpl,
      )
    )
  }
}
