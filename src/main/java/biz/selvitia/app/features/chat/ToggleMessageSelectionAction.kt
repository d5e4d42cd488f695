/*
 * Toggles one message's id in the shared selection set. A snapshot of the message is recorded when
 * it is added, and a limit toast is shown when 100 ids are already selected.
 */
package biz.selvitia.app.features.chat

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

import biz.selvitia.app.R
import biz.selvitia.app.features.chat.model.ChatMessage

/** Toggles selection of one message, keeping a snapshot of it; at most 100 messages can be selected. */
internal class ToggleMessageSelectionAction(
    private val item: MessageUiModel,
    private val context: Context,
    private val selectedMessages: MutableState<Set<Long>>,
    private val selectedSnapshots: MutableState<Map<Long, ChatMessage>>
) : () -> Unit {
    override fun invoke() {
        if (selectedMessages.value.contains(item.message.id)) {
            // Deselecting removes only the id; its snapshot stays in selectedSnapshots.
            selectedMessages.value = selectedMessages.value - item.message.id
        } else if (selectedMessages.value.size < 100) {
            // With 99 selected, this adds the 100th; with 100 selected, the else branch shows the
            // toast instead.
            selectedSnapshots.value = selectedSnapshots.value + (item.message.id to item.message)
            selectedMessages.value = selectedMessages.value + item.message.id
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.forward_selection_limit, 100),
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}
