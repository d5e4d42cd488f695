/*
 * Immutable offer record; its internal constructor lets only this module create instances.
 */
package biz.selvitia.app.features.offers

data class OfferDraftSummary internal constructor(
    val code: String,
    val revision: Long,
    val titleAr: String,
    val titleEn: String,
    val price: Long,
    val archived: Boolean,
)
