/*
 * One page of items, where an empty next cursor marks the last page.
 */
package biz.selvitia.app.features.catalog

data class ServiceCatalogPage(val items: List<ServiceCatalogItem>, val next: String = "")
