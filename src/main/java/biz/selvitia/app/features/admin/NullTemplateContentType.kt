/*
 * Always returns null as content type, whatever item it is given.
 */
package biz.selvitia.app.features.admin

private object NullTemplateContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
