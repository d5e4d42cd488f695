/*
 * Deletes a batch of chat messages one at a time through the view model's XMPP manager, retracting
 * own messages and moderating the others, then updates the shared selection state. Only ids whose
 * request returned true leave the selection, and a toast warns when fewer messages succeeded than
 * were in the batch.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

internal class DeleteSelectedMessagesCoroutine(
    private val batch: List<ChatMessage>,
    private val viewModel: ChatViewModel,
    private val context: Context,
    private val selectedMessages: MutableState<Set<Long>>,
    private val selectionBusy: MutableState<Boolean>,
    private val showSelectionDeleteDialog: MutableState<Boolean>
) {
    suspend fun run() {
        val succeeded = mutableSetOf<Long>()
        try {
            for (message in batch) {
                // A message without a stanza id is skipped and never counts as succeeded, so it
                // stays selected and triggers the partial toast.
                val stanzaId = message.stanzaId ?: continue
                // Own messages are retracted, others are moderated.
                val ok = try {
                    if (message.isSentByMe) {
                        viewModel.xmppManager.retractMessage(
                            viewModel.contactJid,
                            viewModel.isGroupChat,
                            stanzaId
                        )
                    } else {
                        viewModel.xmppManager.moderateMessage(
                            viewModel.contactJid,
                            stanzaId
                        )
                    }
                } catch (cancellation: CancellationException) {
                    // Cancellation is rethrown rather than counted as a failure, so the loop stops
                    // and the toast is never reached.
                    throw cancellation
                } catch (_: Exception) {
                    false
                }
                if (ok) {
                    succeeded += message.id
                }
                // Short pause between requests.
                delay(50)
            }
        } finally {
            // This runs even on cancellation, so a selection of {1, 2, 3} where only 2 succeeded
            // becomes {1, 3}.
            selectedMessages.value = selectedMessages.value - succeeded
            selectionBusy.value = false
            showSelectionDeleteDialog.value = false
        }
        if (succeeded.size != batch.size) {
            Toast.makeText(context, R.string.chat_delete_selected_partial, Toast.LENGTH_LONG).show()
        }
    }
}
