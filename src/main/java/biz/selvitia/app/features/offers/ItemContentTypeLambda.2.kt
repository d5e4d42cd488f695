package biz.selvitia.app.features.offers

/** Maps an index of [items] to the content type of the item there. */
class ItemContentTypeLambda(
    val contentType: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must lie within items, else this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
