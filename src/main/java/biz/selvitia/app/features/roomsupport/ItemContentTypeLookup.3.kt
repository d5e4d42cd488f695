/*
 * Turns a per-item content-type function into an index lookup that reads the item at that index
 * first.
 */
package biz.selvitia.app.features.roomsupport

private class ItemContentTypeLookup(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
