/*
 * Returns the content-type function's result for the item at an index. An index out of range
 * throws.
 */
package biz.selvitia.app.features.wallet

class AgencyHistoryItemsDefault7(
	private val contentType: (Any?) -> Any?,
	private val items: List<Any?>
) : (Int) -> Any? {
	override operator fun invoke(index: Int): Any? = contentType(items[index])
}
