/*
 * Turns a per-entry grid span function into one that takes an index, looking the entry up in the
 * list given at construction.
 */
package biz.selvitia.app.features.roomgames

import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.foundation.lazy.grid.GridItemSpan

class EntrySpanAt(
  private val span: (LazyGridItemSpanScope, RoomGameActivityEntry) -> GridItemSpan,
  private val items: List<RoomGameActivityEntry>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  /**
   * The scope is passed on unchanged, and an index outside items throws IndexOutOfBoundsException.
   */
  override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
    span(scope, items[index])
}
