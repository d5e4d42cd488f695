/*
 * Returns the key function's result for the item at an index.
 */
package biz.selvitia.app.features.wallet

class AgencyHistoryItemsDefault2(
	private val key: (Any?) -> Any?,
	private val items: List<Any?>
) : (Int) -> Any? {
	override operator fun invoke(index: Int): Any? = key(items[index])
}
