/*
 * Maps a list index to its item's content type through the given function.
 */
package biz.selvitia.app.features.wallet

class WalletItemsContentTypeLambda(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
