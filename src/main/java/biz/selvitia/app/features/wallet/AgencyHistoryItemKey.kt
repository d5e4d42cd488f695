/*
 * Turns a per-item key function into one called with a list index.
 */
package biz.selvitia.app.features.wallet

private class AgencyHistoryItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
