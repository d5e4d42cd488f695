/*
 * Tears down the room's held resources while holding the room's mutex P. It clears two references
 * and closes y and z by blocking until a ResourceCloseBlock finishes. It then cancels or disposes
 * E, D and F, resets the queue C and finally sets K to false.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.withLock

class RoomCloseCoroutine(
    private val room: io.livekit.android.room.a
) : suspend (CoroutineScope) -> Unit {

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        val room = this.room
        // All teardown runs under the lock, so other code that holds P sees either the state
        // before teardown or the state after it.
        room.P.withLock {
            room.w.d = null
            room.x.e = null
            val first = room.y
            if (first != null) {
                // Closes the connection synchronously
                runBlocking(block = ResourceCloseBlock(first, null, 5) as suspend CoroutineScope.() -> Unit)
            }
            // Each field is nulled even when it was already null, so a repeat run finds nothing
            // left to close.
            room.y = null
            val second = room.z
            if (second != null) {
                runBlocking(block = ResourceCloseBlock(second, null, 5) as suspend CoroutineScope.() -> Unit)
            }
            room.z = null
            room.E?.cancel()
            room.E = null
            room.D?.dispose()
            room.D = null
            room.A = null
            room.F?.dispose()
            room.F = null
            room.B = null
            // The queue is reset in full: its job is cancelled, its buffer is emptied and its
            // disposable is released.
            val queue = room.C
            queue.job?.cancel()
            queue.job = null
            val buffer = queue.buffer
            buffer.current = null
            (buffer.items as ArrayDeque<*>).clear()
            queue.disposable?.dispose()
            queue.disposable = null
            room.K = false
        }
    }
}
