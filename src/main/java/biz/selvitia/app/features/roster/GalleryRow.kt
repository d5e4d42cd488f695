/*
 * Bundles one gallery cursor with a list of shared media entries.
 */
package biz.selvitia.app.features.roster

/**
 * Generated equals and hashCode compare both the cursor and the entries list, including its order.
 */
data class GalleryRow(val cursor: GalleryCursor, val entries: List<SharedMediaEntry>)
