/*
 * The same index-to-item content-type adapter, but over a Contact list, where indexes outside it
 * throw.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.features.roster.model.Contact

private class FlashItemsContentTypeLookup2(
    private val contentType: (Contact) -> Any?,
    private val items: List<Contact>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
