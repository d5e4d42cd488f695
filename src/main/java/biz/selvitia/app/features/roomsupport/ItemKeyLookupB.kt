/*
 * Looks up the item at an index and returns its computed key.
 */
package biz.selvitia.app.features.roomsupport

class ItemKeyLookupB(private val key: (Any?) -> Any, private val items: List<Any?>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
