package biz.selvitia.app.features.admin

// Default content type for list items: none.
object RoomInvitesItemsNull17 : Function1<Any?, Void?> {
    /**
     * Returns null for every item, so all items share one content type.
     */
    override operator fun invoke(it: Any?): Void? = null
}
