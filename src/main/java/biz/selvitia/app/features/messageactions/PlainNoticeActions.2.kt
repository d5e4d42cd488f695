package biz.selvitia.app.features.messageactions

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import unnamed.ActionButton

@Composable
fun PlainNoticeNavigation(message: ChatMessage, manager: XmppManager, canPerformActions: Boolean, onBeginNavigation: () -> Unit) {
    // Eligibility is recomputed only when the message changes; ineligible messages render no
    // button at all.
    val isPlain = remember(message) { PlainNoticeActions.eligible(message) }
    if (!isPlain) return
    val openServices = remember(message, manager, onBeginNavigation) {
        {
            // Ownership is checked when clicked, not when composed, so a sign-in change after
            // rendering blocks navigation. onBeginNavigation runs before the page opens.
            handleServicesClick(manager, message, onBeginNavigation)
        }
    }
    ActionButton(onClick = openServices, enabled = canPerformActions) { Text(text = stringResource(R.string.message_action_services)) }
}
// Only the owner of the message may open its services page.
private fun handleServicesClick(manager: XmppManager, message: ChatMessage, onBeginNavigation: () -> Unit) { if (manager.authenticatedUserJid.value == message.ownerJid) { onBeginNavigation(); manager.openMessageActionPage(message.ownerJid, ActionPage.SERVICES) } }
