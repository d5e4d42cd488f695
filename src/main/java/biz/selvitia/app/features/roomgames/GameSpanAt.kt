/*
 * Looks up the game at an index and returns the span function's result for it, passing the layout
 * scope through.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.GridItemSpan

class GameSpanAt(
  private val span: (LazyGridItemSpanScope, RoomGame) -> GridItemSpan,
  private val items: List<RoomGame>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    span(scope, items[index])
}
