/*
 * Copies chat messages to the clipboard as plain text, shows a success toast, then clears the
 * selection held in selectedMessages.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

private class CopyMessagesAction(
    private val selectedChatMessages: List<ChatMessage>,
    private val clipboardManager: ClipboardManager,
    private val context: Context,
    private val selectedMessages: MutableState<Set<Long>>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        // With three messages selected, all three are copied and the tapped message is ignored.
        // With nothing selected, only the tapped message is copied.
        val copyTargets = selectedChatMessages.ifEmpty { listOf(message) }
        clipboardManager.setText(AnnotatedString(formatMessagesCopy(context, copyTargets)))
        Toast.makeText(context, R.string.copy_to_clipboard_success, Toast.LENGTH_SHORT).show()
        selectedMessages.value = emptySet()
    }
}
