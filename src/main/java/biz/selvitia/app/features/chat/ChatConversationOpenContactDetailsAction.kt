/*
 * Builds a one-argument callback that forwards a JID, plus the captured scope, keyboard, focus,
 * picker and input-focus state, handler and drawer, to chatConversationOpenContactDetailsSafely.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal fun chatConversationOpenContactDetailsAction(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
    onContactDetails: (String) -> Unit,
    drawerState: DrawerState,
): (String) -> Unit {
    // Only the jid varies per call; everything else is fixed when the callback is built.
    return { jid: String -> chatConversationOpenContactDetailsSafely(scope, keyboardController, focusManager, showEmojiPicker, isInputFocused, onContactDetails, drawerState, jid) }
}
