/*
 * Caches account epoch keys produced by a caller-supplied loader. Entries are keyed by owner,
 * epoch, signing fingerprint and a SHA-256 digest of the authenticated text. read prunes expired
 * entries and answers hits under the object lock. On a miss it runs load outside the lock, checks
 * the result against the request, then stores it unless clear ran meanwhile.
 */
package biz.selvitia.app.features.security.crypto

import java.security.MessageDigest

/**
 * Process-local, size-bounded, time-bounded cache for validated account epoch keys.
 * It stores no storage handle or envelope capability.
 * Synchronized mutations use a generation guard; concurrent loads may duplicate bounded local work.
 */
public class ValidatedEpochCache(
    private val capacity: Int = 8,
    private val ttlMillis: Long = 30_000L,
    private val now: () -> Long = { System.nanoTime() / 1_000_000L },
) {
    init {
        require(capacity in 1..16)
        require(ttlMillis in 1..30_000L)
    }

    public class Entry(
        val keys: AccountEpochKeys,
        val expires: Long,
    )

    public data class Key(
        val owner: String,
        val epoch: Long,
        val fingerprint: String,
        val digest: List<Byte>,
    )

    private var generation = 0L
    private val entries = LinkedHashMap<Key, Entry>(16, 0.75f, true)

    @Synchronized
    public fun clear() {
        generation++; entries.clear()
    }

    override fun toString(): String = "ValidatedEpochCache([redacted])"

    public fun read(
        owner: String,
        epoch: Long,
        fingerprint: String,
        authenticatedRaw: String,
        load: () -> AccountEpochKeys,
    ): AccountEpochKeys {
        val authenticatedBytes = authenticatedRaw.toByteArray(Charsets.UTF_8)
        val digest = try {
            MessageDigest.getInstance("SHA-256").digest(authenticatedBytes).toList()
        } finally {
            // Zeroes the UTF-8 copy even when hashing throws, so only the digest is kept.
            authenticatedBytes.fill(0)
        }
        val key = Key(owner, epoch, fingerprint, digest)
        val observedGeneration = synchronized(this) {
            entries.entries.removeAll { it.value.expires <= now() }
            entries[key]?.let { return it.keys }
            generation
        }
        return load().also {
            require(
                it.owner == owner &&
                        it.epoch == epoch &&
                        it.signing.fingerprint == fingerprint
            )
            synchronized(this) {
                // A clear during load increments generation, so that result is returned but not
                // cached.
                if (observedGeneration == generation) {
                    entries[key] = Entry(it, now() + ttlMillis)
                    // The map is access-ordered, so the first key is the least recently used; with
                    // capacity 8, a ninth insert removes it.
                    while (entries.size > capacity) entries.remove(entries.keys.first())
                }
            }
        }
    }
}
