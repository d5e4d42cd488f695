package biz.selvitia.app.features.admin

// Maps a list index to the key of the item at that index.
class RoomInvitesItemsKey18(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    /**
     * Index must be valid for items, or IndexOutOfBoundsException is thrown.
     */
    override operator fun invoke(index: Int): Any? = key(items[index])
}
