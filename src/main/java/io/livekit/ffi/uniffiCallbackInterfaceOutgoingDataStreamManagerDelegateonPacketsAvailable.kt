/*
 * Runs the outgoing delegate's suspending onPacketsAvailable as a coroutine and reports completion
 * to Rust through a foreign-future callback instead of a call status. The callback returns right
 * after launching. Success or failure arrives later through uniffiFutureCallback together with
 * uniffiCallbackData, and the job is stored so that Rust holds a handle to it.
 */
package io.livekit.ffi

import uniffi.livekit_datatrack.UniffiForeignFutureResultVoid

import uniffi.livekit_common.RustBuffer
import uniffi.livekit_datatrack.UniffiRustCallStatus

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch


internal object `uniffiCallbackInterfaceOutgoingDataStreamManagerDelegate$onPacketsAvailable` : UniffiCallbackInterfaceOutgoingDataStreamManagerDelegateMethod0 {
    @Throws(InternalException::class)
    override fun callback(
        `uniffiHandle`: Long,
        `packets`: RustBuffer.ByValue,
        uniffiFutureCallback: UniffiForeignFutureCompleteVoid,
        uniffiCallbackData: Long,
        uniffiOutDroppedCallback: UniffiForeignFutureDroppedCallbackStruct,
    ) {
        // The lookup happens on the calling thread before launch; only the decoding and the
        // delegate call run inside the coroutine.
        val uniffiObj = OutgoingDataStreamManagerDelegateConverter.handleMap.get(uniffiHandle) as OutgoingDataStreamManagerDelegate
        val makeCall: suspend () -> Unit = { uniffiObj.onPacketsAvailable(FfiCodec.liftAndFree(ByteArrayListConverter.INSTANCE, `packets`) as List<ByteArray>) }
        // On success a freshly constructed status is passed, with no fields set here.
        val uniffiHandleSuccess = { _: Unit ->
            uniffiFutureCallback.callback(
                uniffiCallbackData,
                UniffiForeignFutureResultVoid.UniffiByValue(UniffiRustCallStatus.ByValue()),
            )
        }
        val uniffiHandleError = { callStatus: UniffiRustCallStatus.ByValue ->
            uniffiFutureCallback.callback(
                uniffiCallbackData,
                UniffiForeignFutureResultVoid.UniffiByValue(callStatus),
            )
        }
        // The call runs detached; Rust can cancel it later through the dropped callback
        val job = GlobalScope.launch {
            try {
                uniffiHandleSuccess(makeCall())
            } catch (e: Exception) {
                // The error status carries code 2 but no error buffer, unlike the synchronous
                // callbacks.
                val callStatus = UniffiRustCallStatus.ByValue()
                callStatus.code = 2
                uniffiHandleError(callStatus)
            }
        }
        val jobHandle = UniffiCallHelpers.jobHandle.insert(job)
        uniffiOutDroppedCallback.uniffiSetValue(
            UniffiForeignFutureDroppedCallbackStruct(
                jobHandle,
                uniffiForeignFutureDroppedCallbackImpl,
            ),
        )
    }
}
