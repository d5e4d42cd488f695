/*
 * Adapts an item key function to list indices over the captured items.
 */
package biz.selvitia.app.features.roster

private class RoomsItemsKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
