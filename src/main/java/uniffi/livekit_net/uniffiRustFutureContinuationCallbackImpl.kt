/*
 * Resumes the coroutine waiting on a Rust future poll by taking its continuation out of
 * continuationHandleMap and passing it the poll byte.
 */
package uniffi.livekit_net

import kotlin.coroutines.resume

object uniffiRustFutureContinuationCallbackImpl : UniffiRustFutureContinuationCallback {
  override fun callback(data: Long,pollResult: Byte) {
    val continuationHandle = data
    val continuation = UniffiCallHelpers.continuationHandleMap.remove(continuationHandle)
    continuation.resume(pollResult)
  }
}
