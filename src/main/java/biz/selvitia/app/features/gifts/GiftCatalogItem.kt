/*
 * One catalog gift: paired titles and descriptions, price and base price, revision, artwork, and
 * active and archived flags; the scene fields default to empty and zero.
 */
package biz.selvitia.app.features.gifts

data class GiftCatalogItem(
    val code: String,
    val titleAr: String,
    val titleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val price: Long,
    val basePrice: Long,
    val revision: Long,
    val artwork: String,
    val active: Boolean,
    val archived: Boolean,
    val sceneCode: String = "",
    val sceneRevision: Long = 0L,
)
