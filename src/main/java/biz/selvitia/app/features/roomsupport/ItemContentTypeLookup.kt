package biz.selvitia.app.features.roomsupport

// Maps a list index to the content type of the item at that index.
internal class ItemContentTypeLookup(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<*>,
) : Function1<Int, Any?> {
    /**
     * The index must be valid for items; the item itself may be null.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
