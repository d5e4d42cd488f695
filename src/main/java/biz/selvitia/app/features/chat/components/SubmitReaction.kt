/*
 * Sends an emoji reaction to a chat message through the encrypted XMPP reaction call, then clears
 * the caller's submitting flag.
 */
package biz.selvitia.app.features.chat.components

import androidx.compose.runtime.MutableState
import biz.selvitia.app.data.xmpp.XmppManager
import biz.selvitia.app.data.xmpp.reactEncryptedMessage
import biz.selvitia.app.features.chat.model.ChatMessage

private suspend fun submitReaction(
    xmppManager: XmppManager,
    message: ChatMessage,
    emoji: String,
    submittingReaction: MutableState<Boolean>,
) {
    try {
        xmppManager.reactEncryptedMessage(
            message.ownerJid,
            message.contactJid,
            message.id,
            emoji,
        )
    } finally {
        // Runs even if the send throws or is cancelled, so the flag is not left set.
        submittingReaction.value = false
    }
}
