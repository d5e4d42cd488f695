/*
 * One catalog entry of a kind, with paired titles and descriptions, price, duration in days,
 * revision and an optional preview.
 */
package biz.selvitia.app.features.catalog

data class ServiceCatalogItem(
    val kind: ServiceCatalogKind,
    val code: String,
    val titleAr: String,
    val titleEn: String,
    val descriptionAr: String,
    val descriptionEn: String,
    val basePrice: Long,
    val durationDays: Int,
    val revision: Long,
    val preview: String = ""
)
