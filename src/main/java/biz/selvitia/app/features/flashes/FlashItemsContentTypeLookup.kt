/*
 * Turns a per-item content-type function into an index-based lookup over a fixed FlashPrivacy
 * list.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.features.flashes.model.FlashPrivacy

private class FlashItemsContentTypeLookup(
    private val contentType: (FlashPrivacy) -> Any?,
    private val items: List<FlashPrivacy>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
