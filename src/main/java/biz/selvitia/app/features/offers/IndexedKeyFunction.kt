/*
 * Adapts a per-item key lambda to index-based form, and an out-of-range index throws.
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.features.catalog.ServiceCatalogItem

class IndexedKeyFunction(private val key: (ServiceCatalogItem) -> Any, private val items: List<ServiceCatalogItem>) {
    operator fun invoke(index: Int): Any = key(items[index])
}
