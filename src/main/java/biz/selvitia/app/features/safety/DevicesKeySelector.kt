package biz.selvitia.app.features.safety

// Maps a list index to the key of the item at that index.
private class DevicesKeySelector(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // An index outside items throws; key results must be non-null.
        return key.invoke(items[index])
    }
}
