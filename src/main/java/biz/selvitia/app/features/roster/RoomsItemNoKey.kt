package biz.selvitia.app.features.roster

// Room items get no explicit key.
object RoomsItemNoKey : (Any?) -> Nothing? {

    /**
     * Always null, whatever the item, so no room gets a distinct key.
     */
    override fun invoke(item: Any?): Nothing? = null
}
