/*
 * Returns the supplied key function's result for the item at a given list index.
 */
package biz.selvitia.app.features.chat.components

private class AnnouncementItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key.invoke(items[index])
    }
}
