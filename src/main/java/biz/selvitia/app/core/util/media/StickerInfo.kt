/*
 * Holds one sticker's asset path, bare file name and label resource id.
 */
package biz.selvitia.app.core.util.media

data class StickerInfo(val assetPath: String, val fileName: String, val labelRes: Int)
