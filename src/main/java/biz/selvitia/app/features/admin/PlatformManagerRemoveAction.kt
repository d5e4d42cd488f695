/*
 * Marks one platform manager as the remove target when tapped, unless the managers state is
 * loading.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import biz.selvitia.app.core.util.xmpp.PlatformManager

internal class PlatformManagerRemoveAction(
    private val manager: PlatformManager,
    private val state: State<PlatformManagersState>,
    private val removeTarget: MutableState<PlatformManager?>,
) : () -> Unit {
    override fun invoke() {
        // A tap during loading changes nothing.
        if (!state.value.loading) {
            removeTarget.value = manager
        }
    }
}
