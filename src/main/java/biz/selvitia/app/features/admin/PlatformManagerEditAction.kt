/*
 * Opens the editor for one platform manager when tapped, unless the managers state is loading.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import biz.selvitia.app.core.util.xmpp.PlatformManager

internal class PlatformManagerEditAction(
    private val manager: PlatformManager,
    private val state: State<PlatformManagersState>,
    private val editor: MutableState<PlatformManager?>,
) : () -> Unit {
    override fun invoke() {
        // While loading, the tap is dropped and editor keeps its current value.
        if (!state.value.loading) {
            editor.value = manager
        }
    }
}
