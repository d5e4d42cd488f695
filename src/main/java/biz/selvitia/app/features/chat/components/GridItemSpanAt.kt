/*
 * Adapts a span function that takes the item into one that takes its index, passing the span scope
 * through unchanged. An index outside items throws IndexOutOfBoundsException.
 */
package biz.selvitia.app.features.chat.components

import unnamed.GridItemSpan
import unnamed.LazyGridItemSpanScope

class GridItemSpanAt(
    private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
    private val items: List<Any>,
) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    override operator fun invoke(lazyGridItemSpanScope: LazyGridItemSpanScope, index: Int): GridItemSpan = span(
        lazyGridItemSpanScope,
        items.get(index),
      )
  }
