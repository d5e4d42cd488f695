/*
 * Maps a list index to a content type by applying contentType to that item.
 */
package biz.selvitia.app.features.roster

class RoomsTabContentTypeAdapter15(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
