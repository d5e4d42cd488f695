package biz.selvitia.app.features.roster

/**
 * Helper class for items key provider
 */
class RoomsTabKeyItems2(
    private val key: (Any) -> Any,
    private val items: List<Any>
): (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The key comes from the element itself, never its index.
        return key(items[index])
    }
}
