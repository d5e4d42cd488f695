package biz.selvitia.app.features.roomgames

import unnamed.gv2
import unnamed.tc2

class EntrySpanAt(
  private val span: (gv2, RoomGameActivityEntry) -> tc2,
  private val items: List<RoomGameActivityEntry>,
) : (gv2, Int) -> tc2 {
  /**
   * Passes scope through unchanged; index must lie within items.
   */
  override fun invoke(scope: gv2, index: Int): tc2 =
    span(scope, items[index])
}
