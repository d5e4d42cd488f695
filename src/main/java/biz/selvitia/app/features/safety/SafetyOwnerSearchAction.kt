/*
 * A callable that runs search with the stored view model, scope and mutable user state.
 */
package biz.selvitia.app.features.safety

import androidx.compose.runtime.MutableState

internal class SafetyOwnerSearchAction(
    private val vm: SafetyViewModel,
    private val scope: String,
    private val user: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        search(vm, scope, user)
    }
}
