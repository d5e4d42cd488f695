/*
 * Adapts a per-item content-type lambda to the index-based form lazy lists call, reading
 * items[index].
 */
package biz.selvitia.app.features.offers

import biz.selvitia.app.features.catalog.ServiceCatalogItem

class IndexedContentTypeFunction(private val contentType: (ServiceCatalogItem) -> Any?, private val items: List<ServiceCatalogItem>) {
    operator fun invoke(index: Int): Any? = contentType(items[index])
}
