/*
 * Item-to-key function that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.wallet

internal object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
