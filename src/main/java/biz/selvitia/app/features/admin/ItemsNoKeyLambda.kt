package biz.selvitia.app.features.admin

// Default content type for list items: always null.
object ItemsNoKeyLambda : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Any? = null
}
