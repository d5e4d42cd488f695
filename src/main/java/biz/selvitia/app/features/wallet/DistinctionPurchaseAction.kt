/*
 * Runs one distinction purchase over XMPP and sets the shared busy flag while the work runs. It
 * builds a buy IQ from the current purchase id, product code, months, total and phrase, then sends
 * it through request. On success it clears the selection and error, stores a pending or active
 * message id and reloads data via refreshData. A failure is mapped to a string resource id by
 * distinctionPurchaseError.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import biz.selvitia.app.R
import biz.selvitia.app.core.util.xmpp.DistinctionIq
import biz.selvitia.app.core.util.xmpp.DistinctionProduct
import biz.selvitia.app.data.xmpp.XmppManager
import org.jivesoftware.smack.AbstractXMPPConnection

private class DistinctionPurchaseAction(
    private val busy: MutableState<Boolean>,
    private val product: DistinctionProduct,
    private val total: Long,
    private val purchaseId: MutableState<String>,
    private val months: MutableIntState,
    private val phrase: MutableState<String>,
    private val owner: String,
    private val binding: AbstractXMPPConnection,
    private val xmppManager: XmppManager,
    private val selectedCode: MutableState<String?>,
    private val purchaseError: MutableIntState,
    private val purchaseResult: MutableIntState,
    private val data: MutableState<DistinctionIq?>,
    private val error: MutableState<Boolean>
) {

    suspend operator fun invoke() {
        busy.value = true
        // runCatching wraps both building and sending the IQ, so a failure in either step goes to
        // the error branch below.
        val result = runCatching {
            val iq = DistinctionIq.buy(
                purchaseId.value,
                product.code,
                months.intValue,
                total,
                phrase.value
            )
            request(owner, binding, xmppManager, iq, true)
        }
        result.onSuccess { iq ->
            selectedCode.value = null
            purchaseError.intValue = 0
            // Only a reply state of exactly "pending" gives the pending message; any other state,
            // e.g. "approved", gives the active one.
            purchaseResult.intValue =
                if (iq.state == "pending") {
                    R.string.distinction_purchase_pending
                } else {
                    R.string.distinction_purchase_active
                }
            // Reloading runs only after a successful buy and writes into the same busy, data and
            // error state the caller holds.
            refreshData(busy, owner, binding, xmppManager, data, error)
        }
        // On failure selectedCode and purchaseResult keep their previous values; only
        // purchaseError changes.
        result.exceptionOrNull()?.let { purchaseError.intValue = distinctionPurchaseError(it) }
        // Reached after either outcome of the purchase request, so the flag is cleared on success
        // and on failure.
        busy.value = false
    }

}
