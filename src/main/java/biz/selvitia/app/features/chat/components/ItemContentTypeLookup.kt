package biz.selvitia.app.features.chat.components

/**
 * Maps an item index to its content type via the lookup's `items` list.
 */
private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * An index outside items throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
