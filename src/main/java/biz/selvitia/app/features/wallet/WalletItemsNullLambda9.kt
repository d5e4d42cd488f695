/*
 * A single shared function that always yields null, whatever item it receives.
 */
package biz.selvitia.app.features.wallet

class WalletItemsNullLambda9 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = WalletItemsNullLambda9()
    }
}
