/*
 * Turns a per-item key lambda into a lookup by index into items.
 */
package biz.selvitia.app.features.roster

private class ContactRequestsItemKey(
    private val key: (item: Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
