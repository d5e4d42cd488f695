package biz.selvitia.app.features.admin

// Maps a list index to the content type of the item at that index.
class RoomInvitesItemsContentType3(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * The content type is read from the item at this index, which must be in range.
     */
    override operator fun invoke(index: Int): Any? = contentType(items[index])
}
