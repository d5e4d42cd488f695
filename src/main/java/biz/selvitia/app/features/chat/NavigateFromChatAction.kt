/*
 * Wraps navigateFromChat as a (chatId, isRoom) callback, so callers pass only the target chat. It
 * captures the coroutine scope, keyboard and focus handles, emoji-picker and input-focus flags,
 * drawer state and the outer onChatClick.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

private class NavigateFromChatAction(
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController,
    private val focusManager: FocusManager,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val onChatClick: (String, Boolean) -> Unit,
    private val drawerState: DrawerState
) : (String, Boolean) -> Unit {
    /**
     * Both arguments are passed unchanged after the captured values, and navigateFromChat decides
     * how onChatClick is reached.
     */
    override fun `invoke`(chatId: String, isRoom: Boolean) {
        navigateFromChat(
    scope, keyboardController, focusManager, showEmojiPicker, isInputFocused, onChatClick, drawerState,
            chatId, isRoom
)
    }
}
