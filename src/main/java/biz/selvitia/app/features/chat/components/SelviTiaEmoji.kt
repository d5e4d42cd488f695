/*
 * Holds one custom emoji's id, drawable, English and Arabic labels, and keywords.
 */
package biz.selvitia.app.features.chat.components

import androidx.annotation.DrawableRes

data class SelviTiaEmoji(
    val id: String,
    @DrawableRes val drawableRes: Int,
    val labelEn: String,
    val labelAr: String,
    val keywords: String,
) {
    /**
     * The caller decides the language; this only picks the matching label.
     */
    fun localizedLabel(isArabic: Boolean): String = if (isArabic) labelAr else labelEn
}
