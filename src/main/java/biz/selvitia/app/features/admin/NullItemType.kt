package biz.selvitia.app.features.admin

/** Default item contentType: always null. */
object NullItemType : (Any?) -> Any? {
    /**
     * Ignores the item, so every item gets the same null contentType.
     */
    override fun invoke(ignored: Any?): Any? = null
}
