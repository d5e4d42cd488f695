/*
 * Returns true for pages whose key isn't in `owner.pages`. Both `mode` branches run the same
 * check, so the result doesn't depend on mode.
 */
package unnamed

import kotlin.jvm.functions.Function1

class NotCachedFilter(
    val owner: PageCache,
    val mode: Int
) : Function1<CachedPage, Boolean> {
    override fun invoke(cachedPage: CachedPage): Boolean {
        return when (mode) {
            0 -> {
                !owner.pages.containsKey(cachedPage.key)
            }
            else -> {
                !owner.pages.containsKey(cachedPage.key)
            }
        }
    }
}
