/*
 * An LRU cache of avatar entries keyed by string, weighed in kibibytes.
 */
package biz.selvitia.app.data.xmpp

import android.util.LruCache
import biz.selvitia.app.data.xmpp.XmppManager.AvatarCacheEntry

internal class AvatarCache(maxSize: Int) : LruCache<String, AvatarCacheEntry>(maxSize) {
    /**
     * Rounds up to whole KiB, so 1025 bytes weigh 2; a null byte array weighs 1.
     */
    override fun sizeOf(key: String, value: AvatarCacheEntry): Int =
        ((value.bytes?.size ?: 1) + 1023) / 1024
}
