package biz.selvitia.app.features.offers

/** Default item lambda of LazyList `items`: yields null for every item. */
object DefaultNullItemLambda : (Any?) -> Nothing? {
    /**
     * A null key makes LazyList key the item by position.
     */
    override fun invoke(item: Any?): Nothing? = null
}
