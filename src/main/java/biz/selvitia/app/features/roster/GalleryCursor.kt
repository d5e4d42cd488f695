/*
 * Gallery position, ordered by message time, then id.
 */
package biz.selvitia.app.features.roster

data class GalleryCursor(val time: Long, val id: Long)
