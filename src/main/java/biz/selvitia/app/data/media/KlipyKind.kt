/*
 * Kind of a KlipyMedia item: GIF or sticker.
 */
package biz.selvitia.app.data.media

enum class KlipyKind { GIF, STICKER }
