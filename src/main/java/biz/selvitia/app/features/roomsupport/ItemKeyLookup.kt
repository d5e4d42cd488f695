package biz.selvitia.app.features.roomsupport

// Maps a list index to the key of the item at that index.
internal class ItemKeyLookup(
    private val key: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * p1 must be a valid index into items, or the lookup throws; there is no clamping.
     */
    override fun invoke(p1: Int): Any? = key.invoke(items[p1])
}
