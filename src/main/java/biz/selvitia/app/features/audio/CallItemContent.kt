/*
 * Renders one call history row: it looks up the message by index, picks a display name, and passes
 * both to CallHistoryItem with remembered select and start callbacks.
 */
package biz.selvitia.app.features.audio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import biz.selvitia.app.features.chat.model.ChatMessage

internal class CallItemContent(
    private val items: List<ChatMessage>,
    private val canCall: Boolean,
    private val selectedId: MutableState<Long?>,
    private val viewModel: CallsViewModel,
    private val names: State<Map<String, String>>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // A missing name falls back to the contact address before '@'; an address without '@' is
        // used whole.
        val name = names.value[row.contactJid] ?: row.contactJid.substringBefore('@')
        val select = remember(selectedId, row) { CallSelectAction(row, selectedId) }
        val start = remember(viewModel, row) { CallStartAction(viewModel, row) }
        CallHistoryItem(row, name, canCall, select, start)
    }
}
