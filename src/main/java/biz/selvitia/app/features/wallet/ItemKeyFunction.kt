package biz.selvitia.app.features.wallet

// Maps an item index to the key of the item at that index.
private class ItemKeyFunction(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * The key comes from the item, so it stays with that item when positions shift.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
