/*
 * Turns a per-entry key function into one that takes an index into the fixed entry list.
 */
package biz.selvitia.app.features.roomgames

class EntryKeyAt(
  private val key: (RoomGameActivityEntry) -> Any,
  private val items: List<RoomGameActivityEntry>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
