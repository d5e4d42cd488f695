/*
 * Turns a per-item key function into a per-index one over items.
 */
package biz.selvitia.app.features.wallet

internal fun servicesOverviewItemKey(
    key: (Any?) -> Any,
    items: List<Any?>,
  ): (Int) -> Any {
    return { index ->
        key(items[index])
    }
}
