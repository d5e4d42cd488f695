/*
 * Turns a per-FlashPrivacy key function into an index-based lookup over a fixed list.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.features.flashes.model.FlashPrivacy

private class FlashItemsKeyLookup(
    private val key: (FlashPrivacy) -> Any,
    private val items: List<FlashPrivacy>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
