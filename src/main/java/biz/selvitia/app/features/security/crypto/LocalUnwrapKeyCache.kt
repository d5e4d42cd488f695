/*
 * Holds unwrapped 32-byte keys in memory, each bound to a SHA-256 digest of the sealed bytes it
 * came from. Entries expire on a sliding timer and are evicted least-recently-used first. Keys are
 * copied in and out, and zeroed when removed.
 */
package biz.selvitia.app.features.security.crypto

import java.security.MessageDigest

class LocalUnwrapKeyCache(
    private val capacity: Int = 48
    , private val ttlNanos: Long = 30_000_000_000L
    , private val now: () -> Long = System::nanoTime,
) {
    /**
     * Access order makes the first key the least recently used one, which is the key put evicts.
     */
    private val entries = LinkedHashMap<String, Entry>(16, 0.75f, true)

    class Entry(val digest: ByteArray, val key: ByteArray, var used: Long)

    init { require(capacity in 1..128 && ttlNanos > 0L) }

    @Synchronized fun get(name: String, sealed: ByteArray): ByteArray? {
        val entry = entries[name] ?: return null
        // Expiry counts from last use, and a digest mismatch means the sealed input has changed;
        // either case evicts the entry.
        if (now() - entry.used >= ttlNanos || !MessageDigest.isEqual(entry.digest, digest(sealed))) {
            remove(name); return null
        }
        entry.used = now()
        return entry.key.copyOf()
    }

    @Synchronized fun put(name: String, sealed: ByteArray, key: ByteArray) {
        require(key.size == 32)
        remove(name)
        entries[name] = Entry(digest(sealed), key.copyOf(), now())
        while (entries.size > capacity) remove(entries.keys.first())
    }

    @Synchronized fun remove(name: String) { entries.remove(name)?.key?.fill(0) }

    @Synchronized fun clear() { entries.values.forEach { it.key.fill(0) }; entries.clear() }

    private fun digest(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes)
}
