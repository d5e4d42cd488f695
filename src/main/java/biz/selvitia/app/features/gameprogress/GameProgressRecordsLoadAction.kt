/*
 * Packages a call to load as a no-argument callback. The view model and the three mutable states
 * are fixed when the object is built.
 */
package biz.selvitia.app.features.gameprogress

import androidx.compose.runtime.MutableState

class GameProgressRecordsLoadAction(
    private val viewModel: GameProgressRecordsViewModel,
    private val leadersState: MutableState<Boolean>,
    private val roomState: MutableState<String>,
    private val serviceState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // Every invocation passes the same four captured objects to load.
        load(
            viewModel,
            leadersState,
            roomState,
            serviceState
        )
    }
}
