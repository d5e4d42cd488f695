/*
 * Holds a list of offer draft summaries together with a non-null next string.
 */
package biz.selvitia.app.features.offers

data class OfferDraftPage(val items: List<OfferDraftSummary>, val next: String)
