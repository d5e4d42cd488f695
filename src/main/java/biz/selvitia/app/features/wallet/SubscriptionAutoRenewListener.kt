/*
 * Sends an auto-renew toggle to the view model's subscription setter, using this subscription's
 * id.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.RoomSubscription

internal class SubscriptionAutoRenewListener(
    private val viewModel: WalletViewModel,
    private val subscription: RoomSubscription,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setAutoRenew(subscription.id, enabled)
    }
}
