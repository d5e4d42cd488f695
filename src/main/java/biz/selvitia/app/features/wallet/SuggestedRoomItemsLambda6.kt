/*
 * Maps an index to the key function's result for the item at that index.
 */
package biz.selvitia.app.features.wallet

class SuggestedRoomItemsLambda6(
    private val `$key`: (Any?) -> Any?,
    private val `$items`: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = `$key`(`$items`[index])
}
