/*
 * Composes one row of the platform managers list. The item at the given index is drawn as a
 * ManagerCard. Its edit and remove actions get that manager and the shared screen state, plus the
 * editor or remove-target state they write to.
 */
package biz.selvitia.app.features.admin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.PlatformManager

import androidx.compose.foundation.lazy.LazyItemScope

class PlatformManagersItemContent(
    private val items: List<Any?>,
    private val stateDelegate: State<PlatformManagersState>,
    private val editorDelegate: MutableState<PlatformManager?>,
    private val removeTargetDelegate: MutableState<PlatformManager?>,
) : @Composable (LazyItemScope.(Int) -> Unit) {
    @Composable
    override fun invoke(p1: LazyItemScope, p2: Int) {
        // Every entry in items must be a PlatformManager. Anything else, including null, fails
        // this cast.
        val manager = items[p2] as PlatformManager
        return ManagerCard(
            manager = manager,
            onEdit = PlatformManagerEditAction(manager, stateDelegate, editorDelegate),
            onRemove = PlatformManagerRemoveAction(manager, stateDelegate, removeTargetDelegate),
        )
    }
}
