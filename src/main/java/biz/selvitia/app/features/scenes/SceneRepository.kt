/*
 * Fetches active scene manifests from the server for the authenticated domain and caches them for
 * one minute under a "domain/code" key. Every lookup and fetch runs inside one mutex, so requests
 * are serialized. A fresh cache entry answers unpinned requests and requests for its own revision.
 * A fetched result is dropped if the connection changed meanwhile.
 */
package biz.selvitia.app.features.scenes

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.jivesoftware.smack.AbstractXMPPConnection

/** Cached, server-verified scene access for the current connection. */
class SceneRepository(private val connection: () -> AbstractXMPPConnection?) : SceneSource {
    val service = SceneService(connection)
    private val mutex = Mutex()
    /**
     * Each value holds the expiry in System.nanoTime units, the manifest and its revision.
     */
    private val cache = linkedMapOf<String, Triple<Long, SceneManifest, Long>>()

    suspend fun clear() = mutex.withLock { cache.clear() }

    override suspend fun load(code: String): SceneManifest? = loadVersion(code, null)

    suspend fun loadExact(code: String, revision: Long): SceneManifest? {
        // Accepts revisions from 1 to 2^53 − 1 and throws otherwise.
        require(revision in 1 until (1L shl 53))
        return loadVersion(code, revision)
    }

    private suspend fun loadVersion(code: String, revision: Long?): SceneManifest? {
        if (!SceneManifest.isScene(code)) return null
        val activeConnection = connection() ?: return null
        if (!activeConnection.isAuthenticated) return null
        val domain = activeConnection.user.domain.toString()
        val key = "$domain/$code"
        mutex.withLock {
            val now = System.nanoTime()
            cache[key]?.takeIf { now < it.first }?.also {
                if (revision == null || it.third == revision) return it.second
                // A newer cached revision rejects the request without fetching, while an older one
                // falls through to a refetch.
                if (it.third > revision) return null
            }
            val records = service.request("manifest", mapOf("code" to code)).records
            if (connection() !== activeConnection) return null
            val record = records.singleOrNull { it.kind == "scene" && it["code"] == code } ?: return null
            val loaded = SceneManifest.parse(record["manifest"], domain)
            if (!loaded.active || loaded.code != code) return null
            val loadedRevision = record.number("revision")
            require(loadedRevision in 1 until (1L shl 53))
            // Removing first moves the key to the end of insertion order, so it is evicted last.
            cache.remove(key)
            cache[key] = Triple(now + CACHE_NANOS, loaded, loadedRevision)
            // Inserting a 49th key evicts the oldest-inserted one.
            while (cache.size > 48) cache.remove(cache.keys.first())
            // The fetched revision stays cached even when a pinned request gets null.
            return if (revision == null || loadedRevision == revision) loaded else null
        }
    }

    private companion object { const val CACHE_NANOS = 60L * 1_000_000_000L }
}
