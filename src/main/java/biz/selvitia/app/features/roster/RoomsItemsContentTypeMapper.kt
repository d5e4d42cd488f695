/*
 * Adapts an item content-type function to list indices over the captured items.
 */
package biz.selvitia.app.features.roster

private class RoomsItemsContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? = contentType(items[i])
}
