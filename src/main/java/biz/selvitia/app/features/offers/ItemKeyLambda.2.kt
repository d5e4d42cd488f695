package biz.selvitia.app.features.offers

/** Maps an index of [items] to the key of the item there. */
class ItemKeyLambda(
    val key: (Any?) -> Any?,
    val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must lie within items, else this throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
