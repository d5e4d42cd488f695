/*
 * Bounded, least-recently-used cache of projections whose generation counter lets clear() void
 * writes prepared before it. A caller reads generation(), builds the value, then calls put with
 * that number; after a clear the put is refused.
 */
package biz.selvitia.app.features.security.messages

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class VisibleEncryptedProjectionCache<K, V : Any>(
    private val capacity: Int = 48,
) {
    init {
        require(capacity in 1..96)
    }

    /**
     * Access order: each get moves its key to the end, so the first key is the least recently
     * used.
     */
    private val entries = LinkedHashMap<K, V>(16, 0.75f, true)
    private val loads = Array(16) { Mutex() }
    private var generation = 0L

    @Synchronized
    fun generation(): Long = generation

    @Synchronized
    operator fun get(key: K): V? = entries[key]

    @Synchronized
    fun findKey(matches: (K) -> Boolean): K? = entries.keys.lastOrNull(matches)

    @Synchronized
    fun put(
        key: K,
        value: V,
        expectedGeneration: Long,
        replace: (K) -> Boolean = { false },
    ): Boolean {
        if (generation != expectedGeneration) return false
        // Keys matched by replace are dropped before the new entry goes in.
        entries.keys.removeAll(replace)
        entries[key] = value
        while (entries.size > capacity) entries.remove(entries.keys.first())
        return true
    }

    @Synchronized
    fun removeMatching(matches: (K) -> Boolean) {
        entries.keys.removeAll(matches)
    }

    @Synchronized
    fun clear() {
        generation += 1
        entries.clear()
    }

    override fun toString(): String = "VisibleEncryptedProjectionCache([redacted])"

    // Serializes work per key on one of a fixed set of striped locks.
    suspend fun <T> withKeyLock(key: K, block: suspend () -> T): T {
        // Masking the sign bit keeps the index non-negative: hashCode -1 becomes 2147483647, and
        // 2147483647 % 16 is 15.
        val index = (key.hashCode().and(Int.MAX_VALUE)) % loads.size
        return loads[index].withLock { block() }
    }
}
