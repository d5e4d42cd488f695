package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.chat.model.ChatMessage

/** Starts a reply to a chat message and returns focus to the composer. */
internal class ReplyToMessageHandler(
    private val viewModel: ChatViewModel,
    private val showEmojiPicker: MutableState<Boolean>,
    private val composerFocusToken: MutableIntState
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.setReplyingTo(message)
        showEmojiPicker.value = false
        // Incrementing always yields a new value, so a repeated reply still notifies observers of
        // the focus token.
        composerFocusToken.intValue += 1
    }
}
