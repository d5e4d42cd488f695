/*
 * Turns a per-item content-type function into a per-index one over items.
 */
package biz.selvitia.app.features.wallet

internal fun servicesOverviewItemContentType(
    contentType: (Any?) -> Any,
    items: List<Any?>,
  ): (Int) -> Any {
    return { index ->
        contentType(items[index])
    }
  }
