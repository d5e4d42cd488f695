/*
 * Maps an index to the contentType result for the game at that position.
 */
package biz.selvitia.app.features.roomgames

class GameContentTypeAt(
  private val contentType: (RoomGame) -> Any?,
  private val items: List<RoomGame>,
) : (Int) -> Any? {
  override fun invoke(index: Int): Any? = contentType(items[index])
}
