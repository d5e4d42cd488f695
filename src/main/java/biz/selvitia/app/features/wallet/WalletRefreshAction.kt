/*
 * No-argument callback that asks the view model to refresh the wallet.
 */
package biz.selvitia.app.features.wallet

internal class WalletRefreshAction(
    private val viewModel: WalletViewModel,
) : () -> Unit {
    override fun invoke() = viewModel.refresh()
}
