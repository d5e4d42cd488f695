/*
 * Maps an index to the content-type function's result for the list item at that index.
 */
package biz.selvitia.app.features.wallet

class SuggestedRoomItemsLambda7(
    private val `$contentType`: (Any?) -> Any?,
    private val `$items`: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? = `$contentType`(`$items`[index])
}
