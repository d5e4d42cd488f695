/*
 * Maps an index to contentType(items[index]), which may be null. An out-of-range index throws.
 */
package biz.selvitia.app.features.roster.components

private class OpenChatsItemsDefault3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? =
        contentType(items[index])
}
