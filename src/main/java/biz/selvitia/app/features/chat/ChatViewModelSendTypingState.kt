/*
 * Sends chat states for the draft: empty text reports active, and otherwise composing is sent
 * after 120 ms.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.delay
import org.jivesoftware.smackx.chatstates.ChatState

internal suspend fun ChatViewModel.sendTypingState(text: String) {
        if (text.isEmpty()) {
            xmppManager.sendChatState(contactJid, ChatState.active, isGroupChat)
            return
        }
        delay(120)
        xmppManager.sendChatState(contactJid, ChatState.composing, isGroupChat)
        delay(2_200)
        // If the text is still unchanged after 2.2 s, typing has stopped, so paused is sent.
        if (messageText == text && messageText.isNotEmpty()) {
            xmppManager.sendChatState(contactJid, ChatState.paused, isGroupChat)
        }
    }
