/*
 * Bundles the view model, scope and user state into a no-argument callback that runs search with
 * them.
 */
package biz.selvitia.app.features.safety

import androidx.compose.runtime.MutableState

private class OwnerSearchAction(
    private val vm: SafetyViewModel,
    private val scope: String,
    private val userState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        search(vm, scope, userState)
    }
}
