/*
 * Click handler that selects an invite template by storing its code, then clears the pending
 * request, success flag and delivery-pending flag so an earlier result is not shown for the new
 * template.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.runtime.MutableState
import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate

internal class RoomInviteTemplateAction(
    private val template: RoomInviteTemplate,
    private val templateCode: MutableState<String>,
    private val pendingRequest: MutableState<String>,
    private val success: MutableState<Boolean>,
    private val deliveryPending: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        templateCode.value = template.code
        pendingRequest.value = ""
        success.value = false
        deliveryPending.value = false
    }
}
