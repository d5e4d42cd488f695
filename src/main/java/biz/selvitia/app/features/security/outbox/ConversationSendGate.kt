/*
 * Runs suspending blocks one at a time per key, while different keys proceed in parallel. Each key
 * maps to a Mutex plus a count of callers holding or awaiting it. The count is kept under the
 * map's monitor and removes the entry when it drops to zero.
 */
package biz.selvitia.app.features.security.outbox

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ConversationSendGate<K : Any>(
    private val capacity: Int = 128,
) {
    private class Entry {
        var users = 0
        val mutex = Mutex()
    }

    private val entries = LinkedHashMap<K, Entry>()

    init {
        require(capacity in 1..128)
    }

    suspend fun <T> withLock(
        key: K,
        block: suspend () -> T,
    ): T {
        val entry =
            synchronized(entries) {
                val retained =
                    entries[key] ?: run {
                        // A new key beyond capacity fails at once rather than waiting, but keys
                        // already present can still join.
                        if (entries.size >= capacity) error("encrypted_send_busy")
                        Entry().also { entries[key] = it }
                    }
                retained.users += 1
                retained
            }
        val mutex = entry.mutex
        try {
            mutex.withLock { return block() }
        } finally {
            // Drop the entry once no caller holds or waits for it.
            synchronized(entries) {
                entry.users -= 1
                if (entry.users == 0 && entries[key] === entry) entries.remove(key)
            }
        }
    }
}
