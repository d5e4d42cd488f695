/*
 * Abstracts paged gallery loading by cursor and filter, plus row lookup by ids.
 */
package biz.selvitia.app.features.roster

interface GallerySource {
    suspend fun page(cursor: GalleryCursor?, limit: Int, query: String, newer: Boolean = false, inclusive: Boolean = false, filter: GalleryFilter): GalleryBatch
    suspend fun resolve(ids: List<Long>, query: String): List<GalleryRow>
}
