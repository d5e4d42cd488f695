package biz.selvitia.app.features.admin

/**
 * Maps a grid index to the content type of the item at that index.
 */
internal class RoomCommerceItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must lie within items, or the lookup throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
