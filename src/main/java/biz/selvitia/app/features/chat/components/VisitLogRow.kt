/*
 * Shows one visit log row: the visitor's nickname and, only when a non-blank bare JID is known, a
 * small invite button next to it.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import biz.selvitia.app.features.chat.ChatViewModel
import biz.selvitia.app.features.chat.model.RoomVisitEvent

@Composable
private fun VisitLogRow(
    event: RoomVisitEvent,
    viewModel: ChatViewModel,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(event.nickname)
        // Copying it to a local val lets the null check smart-cast it for use inside the click
        // lambda.
        val jid = event.bareJid
        // A blank JID is handled like a missing one, so no invite is offered for an empty address.
        if (!jid.isNullOrBlank()) {
            Spacer(Modifier.width(22.dp))
            IconButton(
                onClick = { viewModel.inviteToRoom(jid, null) },
                modifier = Modifier.size(28.dp),
                content = { SendInviteIcon() },
            )
        }
    }
}
