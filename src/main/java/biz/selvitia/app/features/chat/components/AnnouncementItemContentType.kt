/*
 * Returns the supplied function's content type for the item at a given list index.
 */
package biz.selvitia.app.features.chat.components

private class AnnouncementItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType.invoke(items[index])
    }
}
