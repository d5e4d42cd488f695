/*
 * Wraps WalletViewModel.refresh() as a no-argument function value bound to a given receiver.
 */
package biz.selvitia.app.features.wallet

// Bound function reference to WalletViewModel.refresh().
@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
private class RefreshWalletFunction(
    receiver: Any?,
) : kotlin.jvm.internal.FunctionReferenceImpl(0, receiver, WalletViewModel::class.java, "refresh", "refresh()V", 0), () -> Unit {
    /**
     * A receiver that isn't a WalletViewModel makes this cast throw ClassCastException.
     */
    override fun invoke() {
        (this.receiver as WalletViewModel).refresh()
    }
}
