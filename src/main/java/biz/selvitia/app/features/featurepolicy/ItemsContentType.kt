/*
 * Maps a lazy list index to the content type that the provider returns for the item there.
 */
package biz.selvitia.app.features.featurepolicy

/**
 * ItemsContentType().
 * Lazy list content-type adapter.
 */
internal class ItemsContentType(
    private val contentTypeProvider: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        val item = items[index]
        return contentTypeProvider(item)
    }
}
