/*
 * Clears all chats through the view model and records the outcome in Compose state flags.
 */
package biz.selvitia.app.features.roster.components

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.roster.RosterViewModel

private suspend fun clearAllOpenChats(
    viewModel: RosterViewModel,
    showClearAllConfirmation: MutableState<Boolean>,
    clearAllFailed: MutableState<Boolean>,
    clearingAll: MutableState<Boolean>,
) {
    // Exceptions are caught here. On failure only clearAllFailed is set and the confirmation flag
    // is left unchanged.
    runCatching { viewModel.clearAllChats() }
        .onSuccess { showClearAllConfirmation.value = false }
        .onFailure { clearAllFailed.value = true }
    // Runs after success and failure alike, so the busy flag always ends false.
    clearingAll.value = false
}
