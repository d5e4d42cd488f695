package biz.selvitia.app.features.offers

/**
 * Page of list BundleOffers
 *
 * @param items Items in this page
 * @param next Cursor for next page
 * @param epoch Epoch of this page
 */
data class BundleOffersPage(
    val items: List<OfferDraftSummary>,
    val next: String,
    val epoch: String
)
