/*
 * Content-type function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.admin

private object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
