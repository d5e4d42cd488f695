/*
 * Maps an index to the content type that the supplied function computes for that list item.
 */
package biz.selvitia.app.features.roomsupport

class ItemContentTypeLookupB(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
