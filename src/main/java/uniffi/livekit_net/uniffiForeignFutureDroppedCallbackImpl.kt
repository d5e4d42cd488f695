package uniffi.livekit_net


// Cancels the job behind a foreign future once the native side drops it

object uniffiForeignFutureDroppedCallbackImpl : UniffiForeignFutureDroppedCallback {
  override fun callback(handle: Long) {
    // The entry is removed first, so each job handle is used once; a finished job is not
    // cancelled.
    val job = UniffiCallHelpers.jobHandleMap.remove(handle)
    if (!job.isCompleted) {
      job.cancel()
    }
  }
}
