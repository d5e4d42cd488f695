/*
 * Wraps WalletViewModel.updateProduct as a one-argument (WalletProduct) -> Unit callback bound to
 * a given receiver.
 */
package biz.selvitia.app.features.wallet

import biz.selvitia.app.core.util.xmpp.WalletProduct

/**
 * Arity 1 and the signature string describe the referenced method.
 */
@Suppress("INVISIBLE_REFERENCE", "INVISIBLE_MEMBER")
private class UpdateProductFunction(
    receiver: Any?,
) : kotlin.jvm.internal.FunctionReferenceImpl(
    1,
    receiver,
    WalletViewModel::class.java,
    "updateProduct",
    "updateProduct(Lbiz/selvitia/app/core/util/xmpp/WalletProduct;)V",
    0,
), (WalletProduct) -> Unit {
    /**
     * The receiver must be a WalletViewModel, or the cast throws.
     */
    override fun invoke(product: WalletProduct) {
        (this.receiver as WalletViewModel).updateProduct(product)
    }
}
