package biz.selvitia.app.features.admin

// Maps a list index to the key of the item at that index.
class ItemsKeyMapper(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    /**
     * index must be within the bounds of items, or the lookup throws.
     */
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
