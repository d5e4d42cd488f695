/*
 * Declares a fixed, ordered sticker catalogue under a single pack name. Each entry's fileName
 * repeats the last segment of its assetPath, so both must change together when a sticker is added
 * or renamed.
 */
package biz.selvitia.app.core.util.media

import biz.selvitia.app.R

/**
 * Built-in sticker pack metadata.
 * 12 stickers bundled in assets/stickers/.
 *
 * Sticker names are defined in R.string.sticker_* and resolved at runtime.
 */
object StickerPack {
    /**
     * A constant pack identifier; as a const val it is a compile-time string inlined at each use
     * site.
     */
    const val PACK_NAME = "SelviTia-Basic"

    /**
     * A read-only list, built once when StickerPack is first accessed, whose entries keep their
     * declared order.
     */
    val stickers: List<StickerInfo> = listOf(
        StickerInfo("stickers/st_smile.png", "st_smile.png", R.string.sticker_smile),
        StickerInfo("stickers/st_laugh.png", "st_laugh.png", R.string.sticker_laugh),
        StickerInfo("stickers/st_heart_eyes.png", "st_heart_eyes.png", R.string.sticker_heart_eyes),
        StickerInfo("stickers/st_cool.png", "st_cool.png", R.string.sticker_cool),
        StickerInfo("stickers/st_wink.png", "st_wink.png", R.string.sticker_wink),
        StickerInfo("stickers/st_sad.png", "st_sad.png", R.string.sticker_sad),
        StickerInfo("stickers/st_angry.png", "st_angry.png", R.string.sticker_angry),
        StickerInfo("stickers/st_surprised.png", "st_surprised.png", R.string.sticker_surprised),
        StickerInfo("stickers/st_sleepy.png", "st_sleepy.png", R.string.sticker_sleepy),
        StickerInfo("stickers/st_love.png", "st_love.png", R.string.sticker_love),
        StickerInfo("stickers/st_star.png", "st_star.png", R.string.sticker_star),
        StickerInfo("stickers/st_fire.png", "st_fire.png", R.string.sticker_fire),
    )
}
