package biz.selvitia.app.features.admin

// Maps a list index to the content type of the item at that index.
private class ItemContentTypeLambda15(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * A null content type is returned unchanged. index must lie within items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
