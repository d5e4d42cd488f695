/*
 * A callback that stores a PendingSafetyDecision for the row in selected, taking the user, scope
 * and server time from the current SafetyState.
 */
package biz.selvitia.app.features.safety

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import biz.selvitia.app.core.util.xmpp.RoomServiceRecord

private class SelectDecisionAction(
    private val row: RoomServiceRecord,
    private val stateDelegate: State<SafetyState>,
    private val selected: MutableState<PendingSafetyDecision?>,
) : () -> Unit {
    override fun invoke() {
        // The user falls back to empty. The scope uses the reply value unless it is blank, then
        // args, then platform. Without server_now, device seconds are used, so 5500 ms becomes 5.
        selected.value = PendingSafetyDecision(
            row = row,
            user = stateDelegate.value.args["user"] as String? ?: "",
            scope = stateDelegate.value.reply["scope"].ifBlank { stateDelegate.value.args["scope"] as String? ?: "platform" },
            serverNow = stateDelegate.value.reply["server_now"]?.toLongOrNull() ?: System.currentTimeMillis() / 1000L,
        )
    }
}
