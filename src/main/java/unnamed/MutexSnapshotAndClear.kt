/*
 * Under source's mutex, writes flag to extra for mode 0 or to tag otherwise; a non-null flag also
 * copies and then empties that mode's pending list and returns the copy, while a null flag returns
 * null.
 */
package unnamed

import kotlinx.coroutines.sync.Mutex

suspend fun snapshotAndClear(mode: Int, source: EglSurfaceState, flag: SessionResult?): List<Any?>? {
    val mutex = source.primary as Mutex
    mutex.lock(null)
    try {
        if (mode == 0) {
            source.extra = flag
        } else {
            source.tag = flag
        }
    } catch (e: Throwable) {
        mutex.unlock(null)
        throw e
    }
    val pending = if (mode == 0) {
        source.secondary as ArrayList<Any?>
    } else {
        source.tertiary as ArrayList<Any?>
    }
    val list = if (flag != null) {
        try {
            val snapshot = pending.toList()
            pending.clear()
            snapshot
        } catch (e: Throwable) {
            mutex.unlock(null)
            throw e
        }
    } else {
        null
    }
    mutex.unlock(null)
    return list
}
