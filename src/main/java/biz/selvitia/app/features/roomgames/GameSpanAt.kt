package biz.selvitia.app.features.roomgames

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope as gv2
import androidx.compose.foundation.lazy.grid.GridItemSpan as tc2

class GameSpanAt(
  private val span: (gv2, RoomGame) -> tc2,
  private val items: List<RoomGame>,
) : (gv2, Int) -> tc2 {
  /**
   * Passes scope through unchanged; index must lie within items.
   */
  override fun invoke(scope: gv2, index: Int): tc2 =
    span(scope, items[index])
}
