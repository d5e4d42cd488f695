/*
 * Wraps reconcileRoomOffer as a no-argument callback so that a UI event can start reconciling a
 * room-offer purchase. It captures the XMPP manager, the coroutine scope and the purchase journal,
 * plus the shared pending-purchase, busy, error and sent states.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.offers.OfferPurchase
import biz.selvitia.app.features.offers.OfferPurchaseJournal
import kotlinx.coroutines.CoroutineScope

private class RoomOffersReconcileAction(
    private val xmppManager: XmppManager,
    private val scope: CoroutineScope,
    private val pending: androidx.compose.runtime.MutableState<OfferPurchase?>,
    private val busy: androidx.compose.runtime.MutableState<Boolean>,
    private val errorText: androidx.compose.runtime.MutableState<Int?>,
    private val journal: OfferPurchaseJournal,
    private val sent: androidx.compose.runtime.MutableState<Boolean>,
) : () -> Unit {
    /**
     * Each call passes the same captured state holders, so results land in the screen's shared
     * state.
     */
    override fun invoke() {
        reconcileRoomOffer(
            xmppManager = xmppManager,
            scope = scope,
            pending = pending,
            busy = busy,
            errorText = errorText,
            journal = journal,
            sent = sent,
        )
    }
}
