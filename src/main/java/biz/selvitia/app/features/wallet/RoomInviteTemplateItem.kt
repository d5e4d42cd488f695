/*
 * Draws a lazy list button for one invite template, showing its content with the current code and
 * room, and sends clicks to a remembered RoomInviteSendAction.
 */
package biz.selvitia.app.features.wallet

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

import biz.selvitia.app.core.util.xmpp.RoomInviteTemplate

import androidx.compose.material3.Button

class RoomInviteTemplateItem(
    private val items: List<RoomInviteTemplate>,
    private val templateCode: MutableState<String>,
    private val pendingRequest: MutableState<String>,
    private val success: MutableState<Boolean>,
    private val deliveryPending: MutableState<Boolean>,
    private val room: MutableState<String>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val template = items[index]
        // The keys are the template and the state holders, not the held values, so later value
        // changes keep the same action.
        val onClick = remember(templateCode, template, pendingRequest) {
            RoomInviteSendAction(template, templateCode, pendingRequest, success, deliveryPending)
        }
        Button(
            onClick = onClick,
            enabled = pendingRequest.value.isBlank(),
        ) {
            RoomInviteTemplateContent(template, templateCode, room)
        }
    }
}
