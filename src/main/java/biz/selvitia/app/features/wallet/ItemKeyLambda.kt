/*
 * Turns a list index into a key by applying `key` to the item at that index.
 */
package biz.selvitia.app.features.wallet

class ItemKeyLambda(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
