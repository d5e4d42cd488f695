/*
 * Wraps one entitlement as a (Boolean) -> Unit callback; each call forwards that entitlement's id
 * and the new flag to the view model.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.ServiceEntitlement

internal class AutoRenewToggleHandler(
    private val viewModel: WalletViewModel,
    private val entitlement: ServiceEntitlement,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setEntitlementAutoRenew(entitlement.id, enabled)
    }
}
