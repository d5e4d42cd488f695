package biz.selvitia.app.data.xmpp

import biz.selvitia.app.core.util.xmpp.XmppAvatarJidResolver
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.withTimeout

internal class AvatarBytesLookup(
    private val jid: String,
    private val manager: XmppManager,
) {
    suspend operator fun invoke(): ByteArray? {
        val lookupJid = XmppAvatarJidResolver.avatarLookupJid(jid) ?: return null
        val now = System.currentTimeMillis()
        val cached = manager.avatarCache[lookupJid]
        // A cached miss has null bytes, so it keeps returning null until it expires.
        if (cached != null && cached.expiresAt > now) {
            return cached.bytes
        }
        val existing = manager.avatarFetches[lookupJid]
        if (existing != null) return existing.await()
        val deferred = manager.scope.async(start = CoroutineStart.LAZY) {
            val fresh = try {
                withTimeout(18_000) {
                    // Full JIDs (with a resource) need the any-JID vCard lookup.
                    val vcard = if (lookupJid.contains("/")) {
                        manager.getVCardFromAnyJid(lookupJid)
                    } else {
                        manager.getVCard(lookupJid)
                    }
                    // Empty avatars and ones over 512 KiB are treated as misses.
                    vcard?.avatar?.takeIf { it.isNotEmpty() && it.size <= 512 * 1024 }
                }
            } catch (_: Throwable) {
                null
            }
            // Found avatars are cached for 6 hours, misses for 2 minutes.
            val ttl = if (fresh != null) 6 * 60 * 60_000L else 2 * 60_000L
            manager.avatarCache.put(
                lookupJid,
                XmppManager.AvatarCacheEntry(
                    bytes = fresh,
                    expiresAt = System.currentTimeMillis() + ttl,
                ),
            )
            // Removed only after the cache write, so later callers read the cache instead of
            // starting another fetch.
            manager.avatarFetches.remove(lookupJid)
            fresh
        }
        // putIfAbsent keeps one shared fetch per JID. If another caller registered first, this
        // call drops its own unstarted fetch and awaits that one instead.
        val registered = manager.avatarFetches.putIfAbsent(lookupJid, deferred)
        if (registered != null) {
            deferred.cancel()
            return registered.await()
        }
        return deferred.await()
    }
}
