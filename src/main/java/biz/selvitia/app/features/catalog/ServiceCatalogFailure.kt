/*
 * An exception carrying a catalog error, which the controller reports instead of SERVER.
 */
package biz.selvitia.app.features.catalog

class ServiceCatalogFailure(val error: ServiceCatalogError) : Exception(error.name)
