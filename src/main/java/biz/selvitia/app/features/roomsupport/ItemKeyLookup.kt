package biz.selvitia.app.features.roomsupport

// Maps a list index to the key of the item at that index.
internal class ItemKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * The index must be valid for items, or the lookup throws; there is no clamping.
     */
    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
