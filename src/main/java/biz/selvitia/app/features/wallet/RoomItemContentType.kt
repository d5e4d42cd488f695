/*
 * Maps a lazy list index to the content type of its room.
 */
package biz.selvitia.app.features.wallet

class RoomItemContentType(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
