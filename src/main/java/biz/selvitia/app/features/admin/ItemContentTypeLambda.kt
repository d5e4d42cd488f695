/*
 * Turns a per-item content-type function into a lookup by position in a fixed item list.
 */
package biz.selvitia.app.features.admin

private class ItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
