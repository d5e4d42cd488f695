package biz.selvitia.app.features.safety

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

internal class SafetyOwnerSetPendingAction(
    private val row: RoomServiceRecord,
    private val state: State<SafetyState>,
    private val selected: MutableState<PendingSafetyDecision>,
) : () -> Unit {
    override fun invoke() {
        // A missing user argument becomes an empty string, never null.
        val decisionUser = state.value.args["user"] as String? ?: ""
        // A blank scope in the reply falls back to the requested scope, then to "platform".
        val decisionScope = state.value.reply["scope"].ifBlank {
            state.value.args["scope"] as String? ?: "platform"
        }
        // All fields are read from the state at invoke time, so later state changes do not alter
        // this decision.
        selected.value = PendingSafetyDecision(
            row = row,
            user = decisionUser,
            scope = decisionScope,
            // Without a server time, the local clock in seconds is used.
            loadedServerNow = state.value.reply["server_now"].toLongOrNull() ?: (System.currentTimeMillis() / 1000),
        )
    }
}
