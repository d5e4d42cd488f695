/*
 * Marks a message as the reply target through viewModel.setReplyingTo. It then hides the emoji
 * picker and increments composerFocusToken, the same steps NicknameMentionAction takes after its
 * view model call.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import biz.selvitia.app.features.chat.model.ChatMessage

private class ReplyToMessageAction(
    private val viewModel: ChatViewModel,
    private val showEmojiPicker: MutableState<Boolean>,
    private val composerFocusToken: MutableIntState
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        viewModel.setReplyingTo(message)
        showEmojiPicker.value = false
        composerFocusToken.intValue += 1
    }
}
