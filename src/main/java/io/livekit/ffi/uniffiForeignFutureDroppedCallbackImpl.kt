/*
 * Removes the job stored for this handle and cancels it only if it has not already completed.
 */
package io.livekit.ffi

public object uniffiForeignFutureDroppedCallbackImpl : UniffiForeignFutureDroppedCallback {
    override fun callback(handle: Long) {
        UniffiCallHelpers.jobHandle.remove(handle).takeIf { !it.isCompleted }?.cancel()
    }
}
