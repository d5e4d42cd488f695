/*
 * Serves the native side's send request for a registered connection. A suspend lambda lifts the
 * frame to bytes and calls the native send method through the connection's WsConnection handle. It
 * then drives the returned Rust future to completion with the void poll, complete and free
 * functions, mapping failures through WsClientException.errorHandler. Success and error both
 * answer through the same future callback, and the coroutine's Job is registered so a native drop
 * can cancel it.
 */
package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


object `uniffiCallbackInterfaceWsConnection$send` : UniffiCallbackInterfaceWsConnectionMethod0 {
  override fun callback(uniffiHandle: Long ,frame: RustBuffer.ByValue ,uniffiFutureCallback: UniffiForeignFutureCompleteVoid ,uniffiCallbackData: Long ,uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct ) {
    val uniffiHandleMap = ConnectionHandleHolder.HANDLE_MAP
    val connection = uniffiHandleMap.get(uniffiHandle) as WsConnectionInterface
    // The cast to WsConnection requires the registered object to be that class, since the lambda
    // needs its refCount and cleanable.
    val call: suspend () -> kotlin.Unit = {
      val fn = connection

          val frameAsBytes = ByteArrayConverter.INSTANCE.lift(frame) as ByteArray
          val uniffiAdapter = fn as WsConnection
          val callCounter = uniffiAdapter.refCount
          val cleanable = uniffiAdapter.cleanable
          // Count the running call so the native object is not freed while it is in use
          do {
            // The loop raises refCount only while it is above zero and below Long.MAX_VALUE,
            // retrying if another thread changed it. For example, a count of 2 becomes 3, while a
            // count of 0 means the object was already destroyed.
            val count = callCounter.get()
            if (count == 0L) {
              throw IllegalStateException(WsConnection::class.java.simpleName + " object has already been destroyed")
            }
            if (count == Long.MAX_VALUE) {
              throw IllegalStateException(WsConnection::class.java.simpleName + " call counter would overflow")
            }
          } while (!callCounter.compareAndSet(count, count + 1L))
          val ffiResult = try {
            // The native method receives a cloned handle and the frame lowered back into a
            // RustBuffer.
            UniffiLib.uniffi_livekit_net_fn_method_wsconnection_send(
              uniffiAdapter.cloneHandle(),
              ByteArrayConverter.INSTANCE.lower(frameAsBytes),
            )
          } finally {
            // Whichever caller brings the count to zero runs the cleaner, so cleanup never happens
            // while a call is still in flight.
            if (callCounter.decrementAndGet() == 0L) {
              cleanable?.clean()
            }
          }
      val methodCall = UniffiCallHelpers.callRustFuture(
      ffiResult,
      { future, callback, continuation -> UniffiLib.ffi_livekit_net_rust_future_poll_void(future, callback, continuation) },
        { future, status -> UniffiLib.ffi_livekit_net_rust_future_complete_void(future, status) },
          { future -> UniffiLib.ffi_livekit_net_rust_future_free_void(future) },
          { _: Unit -> Unit },
          WsClientException.errorHandler,
    )

      methodCall
      }

    // On success, the result carries a fresh default call status, and write() syncs the struct to
    // native memory before it is passed on.
    val completion = { _: kotlin.Unit ->
      val callStatus = UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
      callStatus.write()
      uniffiFutureCallback.callback(uniffiCallbackData, callStatus)
      kotlin.Unit
    }

    // On error, the status received from the failed call becomes the result sent to the native
    // side.
    val errCompletion = { status: UniffiRustCallStatus.ByValue ->
      val callStatus = UniffiForeignFutureResultVoid.UniffiByValue(status)
      uniffiFutureCallback.callback(uniffiCallbackData, callStatus)
      kotlin.Unit
    }

    // The launch returns at once, and completion reaches the native side only through
    // uniffiFutureCallback.
    val uniffiForeignFuture = GlobalScope.launch {
      foreignFutureCoroutineTwo(call, errCompletion, completion)
    }
    // Map the `Job` to a `Long` value that we can use as a handle
    // This is needed to implement `uniffiForeignFutureDroppedCallbackImpl`
    val jobHandle: Long = UniffiCallHelpers.jobHandleMap.insert(uniffiForeignFuture)
    uniffiOutDroppedCallback.uniffiSetValue(
      UniffiForeignFutureDroppedCallbackStruct(
        jobHandle,
        uniffiForeignFutureDroppedCallbackImpl,
      )
    )
  }
}
