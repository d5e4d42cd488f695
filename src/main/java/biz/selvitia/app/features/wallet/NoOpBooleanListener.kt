/*
 * Boolean listener that ignores its argument, for controls needing no action.
 */
package biz.selvitia.app.features.wallet

private object NoOpBooleanListener : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) = Unit
}
