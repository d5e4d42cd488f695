package biz.selvitia.app.features.xo

// Default selector that gives every item no specific value.
object XoItemsDefaultKey : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item, null included, maps to null.
     */
    override fun invoke(item: Any?): Any? = null
}
