package biz.selvitia.app.features.admin

// Maps a list index to the key of the item at that index.
private class ItemKeyLambda14(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * The key depends only on the item, not its position. index must be in range.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
