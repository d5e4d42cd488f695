/*
 * Adapts a per-item span function into the per-index form that the lazy grid calls with its span
 * scope.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

internal fun servicesOverviewItemSpan(
  span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
  items: List<Any?>,
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
  return { scope, index ->
    span(scope, items[index])
  }
}
