package biz.selvitia.app.features.wallet

// Maps an item index to the content type of the item at that index.
private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must lie within items, or this lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
