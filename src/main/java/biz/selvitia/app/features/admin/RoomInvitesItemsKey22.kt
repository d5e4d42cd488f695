package biz.selvitia.app.features.admin

// Maps a list index to the key of the item at that index.
class RoomInvitesItemsKey22(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * The key is read from the item at this index, which must be in range.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
