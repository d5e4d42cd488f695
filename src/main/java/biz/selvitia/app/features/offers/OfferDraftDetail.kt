/*
 * Holds one offer bundle draft with its code, revision number and archived flag.
 */
package biz.selvitia.app.features.offers

data class OfferDraftDetail(val code: String, val revision: Long, val definition: OfferBundleDraft, val archived: Boolean)
