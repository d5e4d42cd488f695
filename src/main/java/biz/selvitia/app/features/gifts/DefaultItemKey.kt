package biz.selvitia.app.features.gifts

// Default content type for lazy list items: always null.
object DefaultItemKey : (Any?) -> Any? {
    /**
     * The argument is ignored, so all items share one content type.
     */
    override fun invoke(index: Any?): Any? = null
}
