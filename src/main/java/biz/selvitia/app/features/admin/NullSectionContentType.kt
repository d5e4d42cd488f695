/*
 * Ignores the given item and always returns null as content type.
 */
package biz.selvitia.app.features.admin

private object NullSectionContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
