/*
 * Maps an index to a key by applying the key function to that item.
 */
package biz.selvitia.app.features.roster

private class RoomsItemsKeyMapper2(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = key(items[i])
}
