/*
 * Buys a product for a room for a number of months through a set IQ. It returns null on success or
 * a WalletError saying why the purchase failed. The request id goes out with the purchase and is
 * also used to recognise success in the reply. On an XMPP error reply, the pending purchase
 * request is cleared on the main thread before the error condition is mapped.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.WalletIq
import biz.selvitia.app.core.util.xmpp.WalletProduct
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.packet.IQ
import org.jivesoftware.smack.packet.Stanza
import org.jivesoftware.smack.packet.StanzaError
import org.jxmpp.jid.impl.JidCreate

internal suspend fun purchaseRoomPinError(
    model: WalletViewModel,
    safeRoom: String,
    product: WalletProduct,
    months: Int,
    requestId: String,
): WalletError? {
    // Returns before anything is sent, and the pending purchase request is left in place.
    val connection = model.xmppManager.connection?.takeIf { it.isAuthenticated }
        ?: return WalletError.DISCONNECTED
    return try {
        WalletIq.registerProvider()
        // The total is computed locally from the product price, the month count and the room
        // discount currently in state. A conflict reply is reported as PRICE_CHANGED.
        val iq = WalletIq.purchase(
            safeRoom,
            product.code,
            months,
            requestId,
            CommercePricing.total(
                product.price,
                months,
                model._state.value.roomDiscount,
            ),
        ).apply {
            type = IQ.Type.set
            to = JidCreate.domainBareFrom(connection.user.asBareJid().domain)
        }
        // Waits up to 15 seconds. Timeouts and other non-error exceptions end in the last catch as
        // SERVER_UNAVAILABLE.
        val result = connection.createStanzaCollectorAndSend(iq).nextResultOrThrow<Stanza>(15_000) as? WalletIq
        // Without a subscription id the purchase only counts if the request shows up in the transactions.
        if (result?.purchaseSubscriptionId.isNullOrBlank() &&
            result?.transactions?.any { it.id == requestId } != true
        ) {
            // Also reached when the reply is not a WalletIq, since a null result passes both
            // checks.
            WalletError.PURCHASE_REJECTED
        } else null
    } catch (throwable: XMPPException.XMPPErrorException) {
        // Main.immediate runs the clear at once when already on the main thread. Only this
        // error-reply path clears the request.
        withContext(Dispatchers.Main.immediate) { model.clearPurchaseRequest() }
        when (throwable.stanzaError?.condition) {
            StanzaError.Condition.conflict -> WalletError.PRICE_CHANGED
            StanzaError.Condition.item_not_found -> WalletError.ROOM_NOT_FOUND
            StanzaError.Condition.forbidden -> WalletError.NOT_PRIMARY_OWNER
            StanzaError.Condition.not_acceptable -> WalletError.INSUFFICIENT_BALANCE
            StanzaError.Condition.service_unavailable -> WalletError.SERVER_UNAVAILABLE
            else -> WalletError.PURCHASE_REJECTED
        }
    } catch (e: Exception) {
        WalletError.SERVER_UNAVAILABLE
    }
}
