/*
 * Wraps chatConversationNavigateFromChat in a (jid, isGroup) callback that captures the scope,
 * keyboard, focus, emoji-picker and input-focus state, click handler and drawer.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal fun chatConversationNavigateFromChatAction(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
    onChatClick: (String, Boolean) -> Unit,
    drawerState: DrawerState,
): (String, Boolean) -> Unit {
    // The MutableState holders are captured by reference, so each call works on their current
    // values, not a snapshot.
    return { jid: String, isGroup: Boolean ->
        chatConversationNavigateFromChat(scope, keyboardController, focusManager, showEmojiPicker, isInputFocused, onChatClick, drawerState, jid, isGroup)
    }
}
