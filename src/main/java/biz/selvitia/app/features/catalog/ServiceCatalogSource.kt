/*
 * Contract for a catalog source tied to one session, paged by cursor and code.
 */
package biz.selvitia.app.features.catalog

interface ServiceCatalogSource {
    fun isCurrent(): Boolean

    suspend fun page(
        kind: ServiceCatalogKind,
        after: String = "",
        code: String = "",
    ): ServiceCatalogPage
}
