/*
 * Runs one guarded purchase attempt through the journal and reports each outcome in its own
 * MutableState flag: failed, storageError, pending or purchasedEpoch.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.catalog.ServiceCatalogItem
import java.util.concurrent.CancellationException

/**
 * Body of the purchase coroutine: stages [intent] in the journal, buys it,
 * then resolves it in the journal. Cancellation is rethrown, other failures
 * set [failed]; the finally block always clears busy.
 */
private suspend fun purchaseCoroutine(
    session: BundleCheckoutSession,
    source: BundleCheckoutSession,
    intent: BundlePurchase,
    journal: BundlePurchaseJournal?,
    busy: MutableState<Boolean>,
    failed: MutableState<Boolean>,
    epoch: MutableState<String?>,
    storageError: MutableState<Boolean>,
    pending: MutableState<BundlePurchase?>,
    purchasedEpoch: MutableState<String?>,
    selected: MutableState<Pair<BundleOffer, List<ServiceCatalogItem>>?>,
) {
    busy.value = true
    try {
        failed.value = false
        try {
            // The session must still be current and be the same object as source, and the intent's
            // offer epoch must equal epoch. Any mismatch throws here and ends up in failed, not in
            // storageError.
            if (!session.isCurrent() || source !== session || intent.offer.epoch != epoch.value) {
                throw IllegalStateException("Check failed.")
            }
            // A null journal or a failed stage sets storageError and returns before buying, and
            // the finally block still clears busy.
            if (journal == null || !journal.stage(intent)) {
                storageError.value = true
                return
            }
            // pending is set before buy, so if buy throws, pending still holds the intent while
            // failed becomes true.
            pending.value = intent
            session.buy(intent)
            // Only a successful resolve clears pending and selected and records the epoch. If
            // resolve fails after buy has returned, pending keeps the intent and storageError is
            // set.
            if (journal.resolve(intent)) {
                pending.value = null
                purchasedEpoch.value = intent.offer.epoch
                selected.value = null
            } else {
                storageError.value = true
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation passes upward instead of being recorded in failed.
            throw e
        } catch (_: Exception) {
            failed.value = true
        }
    } finally {
        busy.value = false
    }
}
