/*
 * Wraps a call to choose in a no-argument function object, so a handler can start it without
 * arguments. The object holds the screen's state holders, the session, the catalog and one offer
 * summary.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import biz.selvitia.app.features.catalog.ServiceCatalogSource
import kotlinx.coroutines.CoroutineScope

private class ChooseOfferAction(
    private val offer: OfferDraftSummary,
    private val blocked: Boolean,
    private val scope: CoroutineScope,
    private val busy: MutableState<Boolean>,
    private val source: BundleCheckoutSession,
    private val catalog: ServiceCatalogSource?,
    private val failed: MutableState<Boolean>,
    private val purchasedEpoch: MutableState<String?>,
    private val receiptUnknown: MutableState<Boolean>,
    private val epoch: MutableState<String?>,
    private val selected: MutableState<Pair<BundleOffer, List<ServiceCatalogItem>>?>,
) : () -> Unit {
    /**
     * Each held value goes straight through to choose, and only the offer's code is passed from
     * the summary. The MutableState holders are passed themselves, not their values, so choose
     * works on the screen's live state.
     */
    override fun invoke() = choose(
        blocked, scope, busy, source, catalog, failed, purchasedEpoch, receiptUnknown, epoch,
        selected, offer.code
    )
}
