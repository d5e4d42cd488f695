/*
 * Wraps navigateFromChat as an object of type (String, Boolean) -> Unit. The constructor captures
 * the scope, keyboard controller, focus manager, emoji-picker and input-focus states, chat-click
 * callback and drawer state. Each invoke passes these unchanged, together with the target JID and
 * the group flag, so the object can be handed anywhere a two-argument callback is expected.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * Function-reference object for `navigateFromChat`.
 */
private class NavigateFromChatRef(
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val onChatClick: (String, Boolean) -> Unit,
    private val drawerState: DrawerState,
) : (String, Boolean) -> Unit {
    override fun invoke(targetJid: String, isGroupChat: Boolean) {
        navigateFromChat(
            scope = scope,
            keyboardController = keyboardController,
            focusManager = focusManager,
            showEmojiPicker = showEmojiPicker,
            isInputFocused = isInputFocused,
            onChatClick = onChatClick,
            drawerState = drawerState,
            targetJid = targetJid,
            isGroupChat = isGroupChat,
        )
    }
}
