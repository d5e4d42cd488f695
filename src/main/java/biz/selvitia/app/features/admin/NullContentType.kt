/*
 * Content-type function that ignores its item and always returns null.
 */
package biz.selvitia.app.features.admin

private object NullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
