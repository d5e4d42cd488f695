/*
 * Passes a nickname to viewModel.onNicknameMention, hides the emoji picker and increments
 * composerFocusToken, so the token changes on every call, even for a repeated nickname.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

private class NicknameMentionAction(
    private val viewModel: ChatViewModel,
    private val showEmojiPicker: MutableState<Boolean>,
    private val composerFocusToken: MutableIntState
) : (String) -> Unit {
    override fun invoke(nickname: String) {
        viewModel.onNicknameMention(nickname)
        showEmojiPicker.value = false
        composerFocusToken.intValue += 1
    }
}
