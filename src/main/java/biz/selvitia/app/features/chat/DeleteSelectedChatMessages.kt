/*
 * Deletes the selected messages one at a time, retracting the user's own messages and moderating
 * everyone else's through the XMPP manager. It then removes the deleted ids from the selection,
 * clears the busy and dialog flags, and warns if any message was not deleted.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.delay

internal suspend fun deleteSelectedChatMessages(
    batch: List<ChatMessage>,
    viewModel: ChatViewModel,
    context: Context,
    selectedMessages: MutableState<Set<Long>>,
    selectionBusy: MutableState<Boolean>,
    showSelectionDeleteDialog: MutableState<Boolean>,
) {
    // Holds only the ids whose request succeeded.
    val deleted = LinkedHashSet<Long>()
    try {
        for (message in batch) {
            // A message without a stanza id is never sent, so it stays selected and triggers the
            // partial toast.
            val stanzaId = message.stanzaId ?: continue
            // A failed request counts as not deleted; cancellation still propagates.
            val didDelete = try {
                if (message.isSentByMe) {
                    viewModel.xmppManager.retractMessage(viewModel.contactJid, viewModel.isGroupChat, stanzaId)
                } else {
                    viewModel.xmppManager.moderateMessage(viewModel.contactJid, stanzaId)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                false
            }
            if (didDelete) deleted.add(message.id)
            delay(50L)
        }
    } finally {
        // Because this runs in finally, even on cancellation, only confirmed deletions leave the
        // selection and failures stay selected for a retry.
        selectedMessages.value = selectedMessages.value - deleted
        selectionBusy.value = false
        showSelectionDeleteDialog.value = false
    }
    // For example, 2 deleted out of a batch of 3 shows the toast.
    if (deleted.size != batch.size) {
        Toast.makeText(context, R.string.chat_delete_selected_partial, Toast.LENGTH_LONG).show()
    }
}
