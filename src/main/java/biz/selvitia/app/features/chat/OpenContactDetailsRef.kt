/*
 * Binds openContactDetailsSafely into a single-argument callback of type (String) -> Unit.
 * Construction fixes the scope, keyboard controller, focus manager, emoji-picker and input-focus
 * states, details callback and drawer state. Invoke supplies only the target JID and forwards
 * everything else by name. Because the class defines no equals, each instance compares only to
 * itself.
 */
package biz.selvitia.app.features.chat

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.CoroutineScope

/**
 * Function-reference object for `openContactDetailsSafely`.
 */
private class OpenContactDetailsRef(
    private val scope: CoroutineScope,
    private val keyboardController: SoftwareKeyboardController?,
    private val focusManager: FocusManager,
    private val showEmojiPicker: MutableState<Boolean>,
    private val isInputFocused: MutableState<Boolean>,
    private val onContactDetails: (String) -> Unit,
    private val drawerState: DrawerState,
) : (String) -> Unit {
    /**
     * targetJid is the JID whose details open.
     */
    override fun invoke(targetJid: String) {
        // The details callback is not called here directly; it is only passed on.
        openContactDetailsSafely(
            scope = scope,
            keyboardController = keyboardController,
            focusManager = focusManager,
            showEmojiPicker = showEmojiPicker,
            isInputFocused = isInputFocused,
            onContactDetails = onContactDetails,
            drawerState = drawerState,
            targetJid = targetJid,
        )
    }
}
