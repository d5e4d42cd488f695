/*
 * Turns a tap on a message into a copy through copyVerifiedMessages, passing along the view model,
 * scope, context, clipboard and selection state it was built with.
 */
package biz.selvitia.app.features.chat

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager

import biz.selvitia.app.features.chat.model.ChatMessage

import kotlinx.coroutines.CoroutineScope

/** Copies the current selection, or the tapped message when no selection exists. */
internal class CopyMessagesHandler(
    private val selectedChatMessages: List<ChatMessage>,
    private val viewModel: ChatViewModel,
    private val scope: CoroutineScope,
    private val context: Context,
    private val clipboardManager: ClipboardManager,
    private val selectedMessages: MutableState<Set<Long>>
) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) {
        // An empty selection list copies just the tapped message; otherwise the selection is
        // copied and the tapped message is left out.
        copyVerifiedMessages(
            viewModel = viewModel,
            scope = scope,
            context = context,
            clipboardManager = clipboardManager,
            selectedMessages = selectedMessages,
            messages = selectedChatMessages.ifEmpty { listOf(message) }
        )
    }
}
