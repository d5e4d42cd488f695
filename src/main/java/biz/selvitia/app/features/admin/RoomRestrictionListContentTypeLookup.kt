/*
 * Turns a lazy-list index into the content type of the restriction list item at that index.
 */
package biz.selvitia.app.features.admin

class RoomRestrictionListContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
