/*
 * Turns a per-item key function into a per-index one over the list.
 */
package biz.selvitia.app.features.wallet

class WalletItemsKeyLambda(private val key: (Any?) -> Any, private val items: List<Any?>) : Function1<Int, Any> {
    override fun invoke(index: Int): Any = key(items[index])
}
