/*
 * Caches one composable lambda per item key and reuses it while the key keeps the same index and
 * content type. When either changes, the entry under that key is overwritten. getItemKey answers
 * the content type for a key from the same entries map first and from the provider's key index
 * second.
 */
package unnamed

import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.saveable.SaveableStateHolder

class SaveableLambdaCache(
    val stateHolder: SaveableStateHolder,
    val keyProvider: KeyProvider
) {
    val entries = LinkedHashMap<Any?, SaveableEntry>()

    /**
     * Returns the composable lambda cached for [key], creating a new entry when none exists
     * or when the cached one has a different index or content.
     */
    fun getOrCreateLambda(index: Int, key: Any?, content: Any?): Function2<*, *, *> {
        val existing = entries[key]
        // An entry whose index or content type changed is replaced by a new one, so its lambda is
        // created fresh with the cache as owner.
        return if (existing != null && existing.index == index && existing.contentType == content) {
            existing.lambda ?: composableLambdaInstance(
                1403994769, true, EntryContent(existing.owner, existing)
            ).also { existing.lambda = it }
        } else {
            SaveableEntry(this, index, key, content)
                .also { entries[key] = it }.let {
                it.lambda ?: composableLambdaInstance(
                    1403994769, true, EntryContent(this, it)
                ).also { lambda -> it.lambda = lambda }
            }
        }
    }

    fun getItemKey(key: Any?): Any? {
        if (key != null) {
            val entry = entries[key]
            if (entry != null) {
                return entry.contentType
            }
            // An uncached key is looked up through the provider. A position of -1 means the key is
            // unknown, and the result is then null, just as for a null key.
            val index = keyProvider.invoke() as ItemKeyIndex
            val position = index.indexOf(key)
            if (position != -1) {
                return index.contentTypeAt(position)
            }
        }
        return null
    }
}
