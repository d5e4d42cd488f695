package biz.selvitia.app.features.chat.components

/**
 * Default content-type function: every item has no content type.
 */
private object ItemsDefaultContentType : (Any?) -> Any? {
    /**
     * Every item gets the same null type, so all items are treated alike.
     */
    override fun invoke(item: Any?): Any? = null
}
