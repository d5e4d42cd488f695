package biz.selvitia.app.features.chat.components

/**
 * Maps an item index to its stable key via the lookup's `items` list.
 */
private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * Throws when index lies outside items.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
