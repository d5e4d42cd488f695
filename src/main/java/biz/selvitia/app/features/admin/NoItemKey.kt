package biz.selvitia.app.features.admin

// Default item key for lazy lists: no explicit key.
private object NoItemKey : (Any?) -> Any? {
    /**
     * Returning null leaves the lazy list to key items by position.
     */
    override fun invoke(item: Any?): Any? = null
}
