package biz.selvitia.app.features.admin

/** Maps an item index to the contentType of the item at that index. */
class ItemTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Throws IndexOutOfBoundsException when index falls outside items; the contentType sees the
     * item, not the index.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
