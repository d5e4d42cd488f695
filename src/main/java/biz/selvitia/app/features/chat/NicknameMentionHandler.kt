package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

/** Adds a nickname mention to the draft and returns focus to the composer. */
internal class NicknameMentionHandler(
    private val viewModel: ChatViewModel,
    private val showEmojiPicker: MutableState<Boolean>,
    private val composerFocusToken: MutableIntState
) : (String) -> Unit {
    override fun invoke(nickname: String) {
        viewModel.onNicknameMention(nickname)
        // Closing the picker and bumping the focus token returns typing to the composer after the
        // mention.
        showEmojiPicker.value = false
        composerFocusToken.intValue += 1
    }
}
