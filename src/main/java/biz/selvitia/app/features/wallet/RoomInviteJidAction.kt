/*
 * Click handler that selects a room JID and clears the pending request, success flag and
 * delivery-pending flag, so no earlier outcome carries over to the new room.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState

internal class RoomInviteJidAction(
    private val jid: String,
    private val room: MutableState<String>,
    private val pendingRequest: MutableState<String>,
    private val success: MutableState<Boolean>,
    private val deliveryPending: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        room.value = jid
        pendingRequest.value = ""
        success.value = false
        deliveryPending.value = false
    }
}
