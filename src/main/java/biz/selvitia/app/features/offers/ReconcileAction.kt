/*
 * Binds reconcile to the screen's checkout session, coroutine scope, purchase journal and state
 * holders, so it can be passed around and called as a plain () -> Unit.
 */
package biz.selvitia.app.features.offers

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/** Bound reference to [reconcile] with the screen's state. */
private class ReconcileAction(
    private val session: BundleCheckoutSession,
    private val scope: CoroutineScope,
    private val pending: MutableState<BundlePurchase?>,
    private val busy: MutableState<Boolean>,
    private val journal: BundlePurchaseJournal?,
    private val failed: MutableState<Boolean>,
    private val purchasedEpoch: MutableState<String?>,
    private val storageError: MutableState<Boolean>,
    private val receiptUnknown: MutableState<Boolean>,
) : () -> Unit {
    /**
     * The holders are forwarded as they are, so reconcile works on the live state, including
     * receiptUnknown, which purchaseCoroutine never sets.
     */
    override fun invoke() = reconcile(
        session, scope, pending, busy, journal, failed, purchasedEpoch, storageError, receiptUnknown
    )
}
