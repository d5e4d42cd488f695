package biz.selvitia.app.features.wallet

/** Default per-item lookup for lazy lists: yields no value for any item. */
object NullItemKey : (Any?) -> Nothing? {
    /**
     * Returns null for every item, including a null item.
     */
    override fun invoke(item: Any?): Nothing? = null
}
