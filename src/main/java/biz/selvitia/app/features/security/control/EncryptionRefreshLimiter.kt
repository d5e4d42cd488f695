/*
 * Each run call decides under one lock whether the key is still fresh, a refresh for it is already
 * running, or it must become the owner. The owner runs the refresh outside the lock, records the
 * expiry, completes the shared deferred for waiters and then drops its in-flight entry.
 */
package biz.selvitia.app.features.security.control

import android.os.SystemClock

import kotlinx.coroutines.CompletableDeferred

/**
 * Coalesces concurrent refreshes per key and caches each successful refresh
 * for [ttlMillis]. Failed refreshes are not cached, so the next call retries.
 */
internal class EncryptionRefreshLimiter<K>(
    private val ttlMillis: Long,
    private val maxKeys: Int = 64,
    private val nowMillis: () -> Long = { SystemClock.elapsedRealtime() },
) {
    private val lock = Any()
    // Holds a deadline per key on the nowMillis clock, and the key counts as fresh while that
    // deadline exceeds now.
    private val freshUntil = mutableMapOf<K, Long>()
    private val inFlight = mutableMapOf<K, CompletableDeferred<Unit>>()

    init {
        require(ttlMillis in 1_000L..300_000L)
        require(maxKeys in 8..1024)
    }

    suspend fun run(
        key: K,
        force: Boolean = false,
        refresh: suspend () -> Unit,
    ) {
        val waiter: CompletableDeferred<Unit>?
        val owner: CompletableDeferred<Unit>?

        synchronized(lock) {
            // With a ttl of 5000 and a refresh that finished at 10000, a call at 14999 returns
            // here, while a call at 15000 refreshes. force skips only this check and still joins a
            // running refresh.
            if (!force && (freshUntil[key] ?: 0L) > nowMillis()) return
            val existing = inFlight[key]
            if (existing == null) {
                owner = CompletableDeferred()
                inFlight[key] = owner
                waiter = null
            } else {
                owner = null
                waiter = existing
            }
        }

        // await rethrows the owner's failure to each waiter.
        waiter?.let { deferred ->
            deferred.await()
            return
        }

        val ownedDeferred = requireNotNull(owner)
        try {
            refresh()
            synchronized(lock) {
                val now = nowMillis()
                // Expired entries are dropped first, so eviction only happens when live entries
                // fill the map.
                freshUntil.entries.removeAll { it.value <= now }
                // Evict the entry that expires soonest to keep the cache bounded.
                if (freshUntil.size >= maxKeys && !freshUntil.containsKey(key)) {
                    freshUntil.entries.minByOrNull { it.value }?.key?.let { evictionKey ->
                        freshUntil.remove(evictionKey)
                    }
                }
                freshUntil[key] = now + ttlMillis
            }
            ownedDeferred.complete(Unit)
        } catch (e: Throwable) {
            ownedDeferred.completeExceptionally(e)
            throw e
        } finally {
            synchronized(lock) {
                if (inFlight[key] === ownedDeferred) inFlight.remove(key)
            }
        }
    }

    // A refresh that is still running is not stopped and stores a new deadline when it finishes.
    fun invalidate(key: K): Long? =
        synchronized(lock) { freshUntil.remove(key) }

    fun invalidateAll() {
        synchronized(lock) { freshUntil.clear() }
    }
}
