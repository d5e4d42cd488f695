/*
 * Maps a lazy list index to the key that keyProvider returns for the item there.
 */
package biz.selvitia.app.features.featurepolicy

/**
 * ItemsKey(keyProvider, items).
 * Lazy list key adapter.
 */
internal class ItemsKey(
    private val keyProvider: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        return keyProvider(item)
    }
}
