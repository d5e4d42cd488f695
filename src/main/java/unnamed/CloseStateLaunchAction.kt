/*
 * Invoking launches HolderCloseLambda in scope only when enabled is true and holder's
 * confirmChange accepts PanelValue.Closed; when disabled, confirmChange is never called.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CloseStateLaunchAction(
    val enabled: Boolean,
    val holder: ll1,
    val scope: CoroutineScope
) : () -> Unit {
    override fun invoke() {
        if (enabled && holder.animatable.confirmChange.invoke(PanelValue.Closed) as Boolean) {
            scope.launch(block = HolderCloseLambda(holder, null, 0))
        }
    }
}
