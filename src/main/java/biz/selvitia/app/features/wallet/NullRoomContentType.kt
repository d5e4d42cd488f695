package biz.selvitia.app.features.wallet

// Default content type of the room list items.
object NullRoomContentType : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
