/*
 * Holds one immutable snapshot of the gallery: query, filter, loaded entries, load and failure
 * status, paging flags and cursor, plus revision, reset and session values.
 */
package biz.selvitia.app.features.roster

/**
 * Defaults describe a first load in progress: loading is true, direction is REFRESH, and there are
 * no entries or cursor. Every field is a val, so changes need copy().
 */
data class GalleryState(
    val query: String = "",
    val filter: GalleryFilter = GalleryFilter.ALL,
    val entries: List<SharedMediaEntry> = emptyList(),
    val loading: Boolean = true,
    val direction: GalleryLoad = GalleryLoad.REFRESH,
    val failed: Boolean = false,
    val canOlder: Boolean = false,
    val canNewer: Boolean = false,
    val cursor: GalleryCursor? = null,
    val revision: Long = 0,
    val reset: Long = 0,
    val session: String = "",
)
