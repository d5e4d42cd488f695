/*
 * Opens a view-once message: it hides the software keyboard, closes the emoji picker and stores
 * the message in viewOnceMessage for display.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import biz.selvitia.app.features.chat.model.ChatMessage

private class ViewOnceMessageAction(
    private val keyboardController: SoftwareKeyboardController?,
    private val showEmojiPicker: MutableState<Boolean>,
    private val viewOnceMessage: MutableState<ChatMessage?>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        // The controller may be null, in which case only the two state writes below take effect.
        keyboardController?.hide()
        showEmojiPicker.value = false
        viewOnceMessage.value = message
    }
}
