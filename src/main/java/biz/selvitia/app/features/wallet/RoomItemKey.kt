/*
 * Maps a lazy list index to its room's key.
 */
package biz.selvitia.app.features.wallet

class RoomItemKey(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
