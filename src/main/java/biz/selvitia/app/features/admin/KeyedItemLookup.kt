/*
 * Returns key applied to items[index], so a list position resolves to that item's key.
 */
package biz.selvitia.app.features.admin

private class KeyedItemLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
