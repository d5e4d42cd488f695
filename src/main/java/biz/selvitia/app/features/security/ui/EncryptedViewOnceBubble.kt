/*
 * Shows an encrypted view-once message as a card that opens a viewer for its asset only when the
 * signed-in account owns the message and it is not retracted.
 */
package biz.selvitia.app.features.security.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.features.chat.model.ChatMessage
import biz.selvitia.app.features.security.messages.EncryptedViewOnce
import biz.selvitia.app.features.viewonce.ProtectedMessage
import biz.selvitia.app.features.viewonce.ViewOnceCard
import biz.selvitia.app.features.viewonce.ViewOnceViewer

@Composable
fun EncryptedViewOnceBubble(message: ChatMessage, once: EncryptedViewOnce, manager: XmppManager) {
    val authUserJid by manager.authenticatedUserJid.collectAsState()
    // Keyed on owner and message id, so a reused slot showing another message starts closed.
    var showViewer by remember(message.ownerJid, message.id) { mutableStateOf(false) }
    val canOpen = authUserJid == message.ownerJid && !message.isRetracted
    ViewOnceCard(message.isSentByMe, message.viewOnceOpened, canOpen) { showViewer = true }
    // Rechecking canOpen hides an open viewer if the account changes or the message is retracted.
    if (showViewer && canOpen) {
        ViewOnceViewer(message, manager, ProtectedMessage.Asset(once.id, once.host)) {
            showViewer = false
        }
    }
}
