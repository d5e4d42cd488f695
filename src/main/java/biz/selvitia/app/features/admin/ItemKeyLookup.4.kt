package biz.selvitia.app.features.admin

/**
 * Turns a key function over items into one that takes an index.
 */
private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
