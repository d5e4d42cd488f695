package biz.selvitia.app.features.admin

// Maps a list index to the content type of the item at that index.
class ItemsContentTypeMapperAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    /**
     * index must be within the bounds of items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
