/*
 * Turns a content-type function over items into one that takes an index.
 */
package biz.selvitia.app.features.admin

private class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
