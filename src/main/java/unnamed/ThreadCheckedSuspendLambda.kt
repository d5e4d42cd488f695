/*
 * Runs a suspend block under a cancellation flag and returns null instead of running it once the
 * checker reports cancelled. A null result can also mean the block itself returned null.
 */
package unnamed

import kotlinx.coroutines.async

private suspend fun <T> kotlinx.coroutines.CoroutineScope.checkedBlock(
    checker: unnamed.Cancellable,
    block: suspend kotlinx.coroutines.CoroutineScope.() -> T
): T? {
    if (checker.isCancelled) {
        return null
    }
    return block.invoke(this)
}

// Runs the block directly when already on an LK_RTC_THREAD thread, otherwise on the holder's dispatcher.
internal suspend fun <T> kotlinx.coroutines.CoroutineScope.threadCheckedBlock(
    checker: unnamed.Cancellable,
    block: suspend kotlinx.coroutines.CoroutineScope.() -> T
): T? {
    if (checker.isCancelled) {
        return null
    }
    if (java.lang.Thread.currentThread().name.contains("LK_RTC_THREAD")) {
        return block.invoke(this)
    }
    // On other threads, the block runs through async on DispatcherHolder.dispatcher as a child of
    // this scope, and await rethrows any failure.
    return async(DispatcherHolder.dispatcher) {
        // Cancellation is checked again after the switch to the dispatcher, because it may change
        // in between.
        checkedBlock(
            checker = checker,
            block = block
        )
    }.await()
}
