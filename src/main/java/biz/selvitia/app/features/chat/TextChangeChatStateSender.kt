/*
 * Sends chat states for a text change: active at once for empty text, otherwise composing after
 * 120 ms, then paused after 2200 ms more.
 */
package biz.selvitia.app.features.chat

import kotlinx.coroutines.delay

import org.jivesoftware.smackx.chatstates.ChatState

private class TextChangeChatStateSender(
    private val text: String,
    private val viewModel: ChatViewModel,
) {
    suspend fun run() {
        if (text.isEmpty()) {
            viewModel.xmppManager.sendChatState(
                viewModel.contactJid,
                ChatState.active,
                viewModel.isGroupChat,
            )
            return
        }
        delay(120)
        viewModel.xmppManager.sendChatState(
            viewModel.contactJid,
            ChatState.composing,
            viewModel.isGroupChat,
        )
        delay(2200)
        // Paused is sent only if the text is unchanged since the call and still non-empty after
        // the wait.
        if (viewModel.messageText == text && viewModel.messageText.isNotEmpty()) {
            viewModel.xmppManager.sendChatState(
                viewModel.contactJid,
                ChatState.paused,
                viewModel.isGroupChat,
            )
        }
    }
}
