/*
 * Ignores its argument and returns null for every item.
 */
package biz.selvitia.app.features.wallet

object AgencyHistoryItemsDefault9 : (Any?) -> Any? {
	override fun invoke(item: Any?): Any? {
		return null
	}
}
