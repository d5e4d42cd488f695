/*
 * Maps an index to the key function's value for the game at that position.
 */
package biz.selvitia.app.features.roomgames

class GameKeyAt(
  private val key: (RoomGame) -> Any,
  private val items: List<RoomGame>,
) : (Int) -> Any {
  override fun invoke(index: Int): Any = key(items[index])
}
