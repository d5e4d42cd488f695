/*
 * Draws a ManagerCard for the platform manager at an index, wiring its edit and remove taps to
 * action objects that set the shared editor or removeTarget state.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import biz.selvitia.app.core.util.xmpp.PlatformManager
import androidx.compose.foundation.layout.ColumnScope

private class PlatformManagerItemContent(
    private val items: List<PlatformManager>,
    private val state: State<PlatformManagersState>,
    private val editor: MutableState<PlatformManager?>,
    private val removeTarget: MutableState<PlatformManager?>,
) : @Composable ColumnScope.(Int) -> Unit {
    @Composable
    override fun invoke(
        scope: ColumnScope,
        index: Int,
    ) {
        val item = items[index]
        ManagerCard(
            manager = item,
            onEdit = remember(state, item) { PlatformManagerEditAction(item, state, editor) },
            onRemove = remember(state, item) { PlatformManagerRemoveAction(item, state, removeTarget) },
        )
    }
}
