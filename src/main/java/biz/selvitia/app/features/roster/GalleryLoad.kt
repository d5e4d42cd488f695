/*
 * Lists three load kinds as plain constants: REFRESH, OLDER and NEWER.
 */
package biz.selvitia.app.features.roster

enum class GalleryLoad { REFRESH, OLDER, NEWER }
