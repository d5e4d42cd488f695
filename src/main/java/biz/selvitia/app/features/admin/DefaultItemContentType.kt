package biz.selvitia.app.features.admin

/**
 * Content-type function that yields null for any value passed in.
 */
internal object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
