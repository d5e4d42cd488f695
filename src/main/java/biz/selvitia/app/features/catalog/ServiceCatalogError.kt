/*
 * Reasons a catalog request ends without a page, as published in the state.
 */
package biz.selvitia.app.features.catalog

enum class ServiceCatalogError { DISCONNECTED, UNSUPPORTED, SERVER }
