package biz.selvitia.app.features.safety

// Maps a list index to the content type of the item at that index.
private class DevicesContentTypeSelector(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * Index must lie within items; null content types are allowed.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
