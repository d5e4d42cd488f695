/*
 * A single shared function instance that ignores its argument and always returns null.
 */
package biz.selvitia.app.features.wallet

class WalletItemsNullLambda5 : Function1<Any?, Nothing?> {
    override fun invoke(item: Any?): Nothing? = null

    companion object {
        @JvmField
        val INSTANCE = WalletItemsNullLambda5()
    }
}
