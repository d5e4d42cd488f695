/*
 * Turns a lazy-list index into the key of the restriction list item at that index.
 */
package biz.selvitia.app.features.admin

class RoomRestrictionListKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
