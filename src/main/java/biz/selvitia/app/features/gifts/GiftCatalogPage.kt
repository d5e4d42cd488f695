/*
 * One page of catalog items; next is the cursor for the following page, and it is empty when there
 * is none.
 */
package biz.selvitia.app.features.gifts

data class GiftCatalogPage(val items: List<GiftCatalogItem>, val next: String)
