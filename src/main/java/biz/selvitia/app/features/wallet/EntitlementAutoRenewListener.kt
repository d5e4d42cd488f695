/*
 * Forwards a switch toggle to the view model's entitlement auto-renew setter, bound to one
 * entitlement's id.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.ServiceEntitlement

private class EntitlementAutoRenewListener(
    private val viewModel: WalletViewModel,
    private val entitlement: ServiceEntitlement,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setEntitlementAutoRenew(entitlement.id, enabled)
    }
}
