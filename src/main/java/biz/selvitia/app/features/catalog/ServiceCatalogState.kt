/*
 * Immutable catalog screen state; by default it is not loading and holds no page or error.
 */
package biz.selvitia.app.features.catalog

data class ServiceCatalogState(
    val loading: Boolean = false,
    val page: ServiceCatalogPage? = null,
    val error: ServiceCatalogError? = null,
    val previous: Boolean = false,
)
