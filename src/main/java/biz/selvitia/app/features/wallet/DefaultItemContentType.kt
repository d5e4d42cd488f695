/*
 * Item-to-content-type function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.wallet

internal object DefaultItemContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
