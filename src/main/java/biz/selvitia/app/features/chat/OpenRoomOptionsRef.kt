/*
 * Turns openRoomOptionsSafely into a no-argument callback of type () -> Unit. All inputs are fixed
 * at construction: the scope, keyboard controller, focus manager, emoji-picker and input-focus
 * states, room-options callback and drawer state. Each invoke forwards exactly these stored
 * values, so repeated calls reuse the same state holders.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * Function-reference object for `openRoomOptionsSafely`.
 */
private class OpenRoomOptionsRef(
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val onOpenRoomOptions: () -> Unit,
    private val drawerState: DrawerState,
) : () -> Unit {
    override fun invoke() {
        openRoomOptionsSafely(
            scope = scope,
            keyboardController = keyboardController,
            focusManager = focusManager,
            showEmojiPicker = showEmojiPicker,
            isInputFocused = isInputFocused,
            onOpenRoomOptions = onOpenRoomOptions,
            drawerState = drawerState,
        )
    }
}
