/*
 * Maps a list index to a content type by passing the room JID at that index to the supplied
 * classifier.
 */
package biz.selvitia.app.features.roster

class RoomsItemsContentType(private val contentType: (String) -> Any?, private val items: List<String>) : (Int) -> Any? {


    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
