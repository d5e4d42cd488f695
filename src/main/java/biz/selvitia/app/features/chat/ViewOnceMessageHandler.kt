/*
 * Prepares the screen for a view-once message: it hides the soft keyboard when a controller
 * exists, closes the emoji picker, then sets the message state that shows it.
 */
package biz.selvitia.app.features.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.SoftwareKeyboardController

import biz.selvitia.app.features.chat.model.ChatMessage

/** Hides the keyboard and emoji picker before showing a view-once message. */
internal class ViewOnceMessageHandler(
    private val keyboardController: SoftwareKeyboardController?,
    private val showEmojiPicker: MutableState<Boolean>,
    private val viewOnceMessage: MutableState<ChatMessage?>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        keyboardController?.hide()
        showEmojiPicker.value = false
        viewOnceMessage.value = message
    }
}
