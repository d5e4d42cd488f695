/*
 * Adapts a per-file span function into the index-based span lambda a lazy grid expects. The index
 * must be valid for items, and the span scope is passed through unchanged.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import java.io.File

private class MultiImageItemsSpan(
  private val span: (LazyGridItemSpanScope, File) -> GridItemSpan,
  private val items: List<File>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
  @Override
  public override operator fun invoke(line: LazyGridItemSpanScope, index: Int): GridItemSpan {
    return span(line, items[index])
  }
}
