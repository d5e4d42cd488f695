/*
 * Caches local device identities from a caller-supplied loader for 30 seconds, keeping at most 8
 * entries. Entries are keyed by owner and a SHA-256 digest of the raw text. read prunes expired
 * entries and returns hits under the lock. On a miss it runs load outside the lock and stores the
 * result only if clear has not advanced generation meanwhile; the loaded identity is not checked.
 */
package biz.selvitia.app.features.security.crypto

import java.security.MessageDigest

/**
 * Process-local, size-bounded, time-bounded cache for loaded local device identities,
 * keyed by owner and a SHA-256 digest of the raw data.
 * Synchronized mutations use a generation guard; concurrent loads may duplicate bounded local work.
 */
public class ValidatedIdentityCache(
    private val now: () -> Long = { System.nanoTime() / 1_000_000L },
) {
    public data class Entry(
        val identity: LocalDeviceIdentity,
        val expires: Long,
    )

    // digest is a List so data-class equality and hashing compare bytes by content.
    public data class Key(
        val owner: String,
        val digest: List<Byte>,
    )

    private var generation = 0L
    private val entries = LinkedHashMap<Key, Entry>(8, 0.75f, true)

    @Synchronized
    public fun clear() {
        generation++; entries.clear()
    }

    override fun toString(): String = "ValidatedIdentityCache([redacted])"

    public fun read(
        owner: String,
        raw: String,
        load: () -> LocalDeviceIdentity,
    ): LocalDeviceIdentity {
        val rawBytes = raw.toByteArray(Charsets.UTF_8)
        val digest = try {
            MessageDigest.getInstance("SHA-256").digest(rawBytes).toList()
        } finally {
            rawBytes.fill(0)
        }
        val key = Key(owner, digest)
        val observedGeneration = synchronized(this) {
            // An entry stored when now() is 1000 is dropped by any read with now() at 31000 or
            // later.
            entries.entries.removeAll { it.value.expires <= now() }
            entries[key]?.let { return it.identity }
            generation
        }
        val loaded = load()
        return loaded.also {
            synchronized(this) {
                if (observedGeneration == generation) {
                    entries[key] = Entry(it, now() + 30_000L)
                    while (entries.size > 8) entries.remove(entries.keys.first())
                }
            }
        }
    }
}
