/*
 * Returns contentType applied to items[index]; an out-of-range index throws from the list.
 */
package biz.selvitia.app.features.admin

private class ContentTypeItemLookup(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = contentType(items[index])
}
