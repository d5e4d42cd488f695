/*
 * Holds a list of GalleryRow values together with a boolean more flag.
 */
package biz.selvitia.app.features.roster

data class GalleryBatch(val rows: List<GalleryRow>, val more: Boolean)
