/*
 * Renders message action chips only while the signed-in account is the message owner and the
 * encrypted foreground flag is set, then sends each tapped action to a browser, a room, or the
 * XMPP manager. The tap handler checks both conditions again when a chip is tapped. It reports
 * back through a shared boolean state that shows a "not confirmed" line under the chips.
 */
package biz.selvitia.app.features.messageactions

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.stringResource
import androidx.core.os.ConfigurationCompat

import biz.selvitia.app.R
import biz.selvitia.app.data.xmpp.XmppManager

@Composable fun VerifiedNavigationButtons(ownerJid: String, actions: List<MessageAction>, manager: XmppManager, onOpenRoom: (String) -> Unit) {
    if (actions.isEmpty()) return
    val currentJid = manager.authenticatedUserJid.collectAsState().value
    val verified = manager.encryptedForeground.collectAsState().value
    if (currentJid != ownerJid || !verified) return
    // isRtl is true only when the first configured locale's language is "ar"; the notice state is
    // keyed on ownerJid and actions, so a new owner or action list starts with it hidden.
    val isRtl = ConfigurationCompat.getLocales(LocalConfiguration.current)[0]?.language == "ar"; val uriHandler = LocalUriHandler.current; val showNotConfirmed = remember(ownerJid, actions) { mutableStateOf(false) }
    Column(horizontalAlignment = Alignment.Start) {
        ActionKeyboard(actions = actions) { action, modifier -> MessageActionChip(action, isRtl, modifier = modifier) { handleActionTarget(manager, ownerJid, action, onOpenRoom, showNotConfirmed, uriHandler) } }
        if (showNotConfirmed.value) Text(text = stringResource(R.string.message_action_not_confirmed), style = MaterialTheme.typography.bodySmall)
    }
}
private fun handleActionTarget(manager: XmppManager, ownerJid: String, action: MessageAction, onOpenRoom: (String) -> Unit, showNotConfirmed: MutableState<Boolean>, uriHandler: UriHandler) {
    // Reads the current values instead of the composed ones, so a tap after sign-out or loss of
    // the flag does nothing even before recomposition hides the chips.
    if (manager.authenticatedUserJid.value != ownerJid || !manager.encryptedForeground.value) return
    showNotConfirmed.value = false
    // Clearing first means the notice reflects only the latest tap; a Web open that throws or any
    // Callback target sets it again.
    when (val target = action.target) {
        is ActionTarget.Web -> runCatching { uriHandler.openUri(target.url) }.onFailure { showNotConfirmed.value = true }
        is ActionTarget.Room -> onOpenRoom(target.jid)
        is ActionTarget.Page -> manager.openMessageActionPage(ownerJid, target.page)
        is ActionTarget.Catalog -> manager.openMessageActionCatalog(ownerJid, target)
        is ActionTarget.Callback -> showNotConfirmed.value = true
    }
}
