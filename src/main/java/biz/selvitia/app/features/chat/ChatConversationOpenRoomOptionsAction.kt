/*
 * Builds a no-argument callback that hands the captured scope, keyboard, focus, picker and
 * input-focus state, room-options handler and drawer to chatConversationOpenRoomOptionsSafely.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

internal fun chatConversationOpenRoomOptionsAction(
    scope: CoroutineScope,
    keyboardController: SoftwareKeyboardController?,
    focusManager: FocusManager,
    showEmojiPicker: MutableState<Boolean>,
    isInputFocused: MutableState<Boolean>,
    onOpenRoomOptions: () -> Unit,
    drawerState: DrawerState,
): () -> Unit {
    // Each invocation calls the helper afresh with the same captured arguments.
    return { chatConversationOpenRoomOptionsSafely(scope, keyboardController, focusManager, showEmojiPicker, isInputFocused, onOpenRoomOptions, drawerState) }
}
