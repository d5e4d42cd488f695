package biz.selvitia.app.features.roster

// Per-item function for the rooms list; gives null for every item.
class RoomsTabItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }

    /**
     * One shared instance; the class holds no state, so callers can reuse it.
     */
    companion object {
        @JvmField
        val INSTANCE = RoomsTabItemKey()
    }
}
