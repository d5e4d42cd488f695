/*
 * Builds a Result2 from the repository's loaded value. Before that, pending actions get a
 * LockedResult that shares the mutex, the done flag and the result ref.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.jvm.internal.Ref

// Runs the queued actions against a shared result, then marks it done under the lock.
private suspend fun mutexGuardedUpdate(repository: CacheRepository, holder: StateHolder2): Result2 {
    val mutex = Mutex()
    val done = Ref.BooleanRef()
    val result = Ref.ObjectRef<Any?>()
    result.element = repository.load(true).value
    val locked = LockedResult(mutex, done, result, repository)
    holder.pendingActions?.forEach { it.invoke(locked) }
    // Clearing the actions means a later call on the same holder runs none.
    holder.pendingActions = null
    mutex.withLock {
        done.element = true
    }
    val resultValue = result.element
    // A null result gives id 0; any other value uses its hashCode.
    val id = resultValue?.hashCode() ?: 0
    val timestamp = repository.clock().currentTime()
    return Result2(resultValue, id, timestamp)
}
