/*
 * Caches suspend-loaded values per key, each with an expiry time, and evicts past a capacity.
 * Concurrent callers for one key share a single in-flight load. get returns a fresh entry under
 * the lock, or else joins or creates a pending deferred. The creator launches the load on IO,
 * limited by a semaphore. clear bumps the generation and fails pending waiters, so loads started
 * earlier never store their results.
 */
package biz.selvitia.app.core.util

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit

class SessionReadCache<K : Any, V : Any>(
    private val scope: CoroutineScope,
    private val capacity: Int,
    private val ttlMillis: Long,
    concurrency: Int = 4,
    private val now: () -> Long = { System.nanoTime() / 1_000_000L }
) {
    data class Entry<V>(val expires: Long, val value: V)
    private val lock = Any()
    // Access-ordered, so the first entry is the least recently used one.
    private val entries = LinkedHashMap<K, Entry<V>>(16, 0.75f, true)
    private val pending = linkedMapOf<K, CompletableDeferred<V?>>()
    private val permits = Semaphore(concurrency)
    private var generation = 0L

    init { require(capacity in 1..512 && ttlMillis > 0 && concurrency in 1..8) }

    fun clear() = synchronized(lock) {
        generation++
        entries.clear()
        pending.values.forEach { it.completeExceptionally(IllegalStateException("optional_read_session_changed")) }
        pending.clear()
    }

    suspend fun get(key: K, current: () -> Boolean, load: suspend () -> V?): V? {
        // current is checked before the lock, inside it and after await, so a caller whose session
        // changed gets IllegalStateException rather than a value.
        check(current())
        lateinit var deferred: CompletableDeferred<V?>
        val leader: Boolean
        val leaderGeneration: Long
        synchronized(lock) {
            check(current())
            entries[key]?.let { entry ->
                if (entry.expires > now()) return entry.value
            }
            leaderGeneration = generation
            val existing = pending[key]
            if (existing != null) { deferred = existing; leader = false }
            else {
                // At most 128 keys may load at once; a new key beyond that throws immediately.
                if (pending.size >= 128) error("optional_reads_busy")
                deferred = CompletableDeferred()
                pending[key] = deferred
                leader = true
            }
        }
        if (leader) scope.launch(Dispatchers.IO) {
            val result = try {
                permits.withPermit { load() }
            } catch (error: Throwable) {
                synchronized(lock) { if (pending[key] === deferred) pending.remove(key) }
                // The slot is dropped only if it is still this load's, and the error goes to every
                // waiter.
                null.also { deferred.completeExceptionally(error); return@launch }
            }
            synchronized(lock) {
                // Null results reach waiters but are never cached.
                if (pending[key] === deferred && leaderGeneration == generation) {
                    pending.remove(key)
                    if (result != null) {
                        // Drops least recently used entries until a slot is free.
                        while (entries.size >= capacity) entries.remove(entries.entries.first().key)
                        entries[key] = Entry(now() + ttlMillis, result)
                    }
                }
            }
            deferred.complete(result)
        }
        return deferred.await().also { check(current()) }
    }
}
