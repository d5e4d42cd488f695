/*
 * The same index-based key lookup as for privacy options, but over a Contact list.
 */
package biz.selvitia.app.features.flashes

import biz.selvitia.app.features.roster.model.Contact

private class FlashItemsKeyLookup2(
    private val key: (Contact) -> Any,
    private val items: List<Contact>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
