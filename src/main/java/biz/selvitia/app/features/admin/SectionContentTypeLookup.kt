/*
 * Returns contentType of the item at the given index in items.
 */
package biz.selvitia.app.features.admin

@Suppress("unused")
private class SectionContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
