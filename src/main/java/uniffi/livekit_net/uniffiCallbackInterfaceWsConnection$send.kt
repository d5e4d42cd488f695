package uniffi.livekit_net

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import unnamed.CallResultType
import unnamed.FutureCompleters
import unnamed.IoDispatcher
import unnamed.MultiActionLambda
import unnamed.NativeHandleBase

object `uniffiCallbackInterfaceWsConnection$send` : UniffiCallbackInterfaceWsConnectionMethod0 {
  override fun callback(uniffiHandle: Long ,frame: RustBuffer.ByValue ,uniffiFutureCallback: UniffiForeignFutureCompleteVoid ,uniffiCallbackData: Long ,uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct ) {
    val uniffiHandleMap = ConnectionHandleHolder.HANDLE_MAP
    val connection = uniffiHandleMap.get(uniffiHandle) as NativeHandleBase
    val call: suspend () -> kotlin.Unit = {
      val fn = connection

          val frameAsBytes = FfiConverterByteArray.lift(frame)
          val uniffiAdapter = fn as WsConnection
          val callCounter = uniffiAdapter.callCounter
          val cleanable = uniffiAdapter.cleanable
          // Count the running call so the native object is not freed while it is in use
          do {
            // A count of zero means the object was already destroyed, so no new call may start.
            val count = callCounter.get()
            if (count == 0L) {
              throw IllegalStateException(WsConnection::class.java.simpleName + " object has already been destroyed")
            }
            // Stops before the increment would overflow past Long.MAX_VALUE.
            if (count == Long.MAX_VALUE) {
              throw IllegalStateException(WsConnection::class.java.simpleName + " call counter would overflow")
            }
          } while (!callCounter.compareAndSet(count, count + 1L))
          val ffiResult = try {
            UniffiLib.INSTANCE.uniffi_livekit_net_fn_method_wsconnection_send(
              uniffiAdapter.uniffiClonedHandle(),
              FfiConverterByteArray.lower(frameAsBytes),
            )
          } finally {
            // If this call was the last holder, the counter reaches zero here and the native
            // object is cleaned up now instead of leaking.
            if (callCounter.decrementAndGet() == 0L) {
              cleanable?.clean()
            }
          }
      val methodCall = UniffiCallHelpers.callRustFuture(
      ffiResult,
      CallResultType.VOID,
        FutureCompleters.VOID,
          MultiActionLambda.freeVoidAltAction,
          MultiActionLambda.unitAltAction,
          IoDispatcher,
    )

      methodCall
      }

    // Success sends a default call status, and write() copies it into native memory before the
    // callback reads it.
    val completion = { _: kotlin.Unit ->
      val callStatus = UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue())
      callStatus.write()
      uniffiFutureCallback.callback(uniffiCallbackData, callStatus)
      kotlin.Unit
    }

    // Errors pass the status through unchanged, so the native side sees the original error code
    // and buffer.
    val errCompletion = { status: UniffiRustCallStatus.ByValue ->
      val callStatus = UniffiForeignFutureResultVoid.UniffiByValue(status)
      uniffiFutureCallback.callback(uniffiCallbackData, callStatus)
      kotlin.Unit
    }

    val uniffiForeignFuture = GlobalScope.launch {
      ForeignFutureCoroutineTwo(call, errCompletion, completion)
    }
    // Map the `Job` to a `Long` value that we can use as a handle
    // This is needed to implement `uniffiForeignFutureDroppedCallbackImpl`
    val jobHandle: Long = UniffiCallHelpers.jobHandleMap.insert(uniffiForeignFuture)
    // The dropped-callback struct must be filled in before returning, or the native side cannot
    // cancel this send.
    uniffiOutDroppedCallback.uniffiSetValue(
      UniffiForeignFutureDroppedCallbackStruct(
        jobHandle,
        uniffiForeignFutureDroppedCallbackImpl,
      )
    )
  }
}
