/*
 * A gift entry keyed by code, with a price. Its artwork defaults to the code, and other optional
 * fields default to empty or zero.
 */
package biz.selvitia.app.features.roomsupport

data class GiftChoice(
    val code: String,
    val price: Long,
    val label: Int,
    val titleAr: String = "",
    val titleEn: String = "",
    val descriptionAr: String = "",
    val descriptionEn: String = "",
    val revision: Long = 0L,
    val artwork: String = code,
    val sceneCode: String = "",
    val sceneRevision: Long = 0L,
)
