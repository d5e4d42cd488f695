/*
 * Callback that, when invoked, writes its fixed entitlement into a shared nullable state holder,
 * replacing any earlier value.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.DistinctionEntitlement

private class DistinctionDisableAction(
    private val item: DistinctionEntitlement,
    private val disableItem: MutableState<DistinctionEntitlement?>
) : () -> Unit {
    override fun invoke() {
        disableItem.value = item
    }
}
