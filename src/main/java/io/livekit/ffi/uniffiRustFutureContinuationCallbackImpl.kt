/*
 * Resumes the continuation stored under data with Rust's poll result, after removing it from
 * UniffiCallHelpers.continuationHandle.
 */
package io.livekit.ffi

import kotlin.Result

public object uniffiRustFutureContinuationCallbackImpl : UniffiRustFutureContinuationCallback {
    override fun callback(data: Long, pollResult: Byte) {
        UniffiCallHelpers.continuationHandle.remove(data).resumeWith(Result.success(pollResult))
    }
}
