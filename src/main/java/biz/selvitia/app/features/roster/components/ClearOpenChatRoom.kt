/*
 * Clears one room's chat through the view model, keyed by the thread's contactJid, and updates the
 * confirmation, error and busy flags.
 */
package biz.selvitia.app.features.roster.components

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.roster.RosterViewModel

private suspend fun clearOpenChatRoom(
    viewModel: RosterViewModel,
    chat: OpenChatThread,
    showClearRoomConfirmation: MutableState<Boolean>,
    clearRoomFailed: MutableState<Boolean>,
    clearingRoom: MutableState<Boolean>,
) {
    // A thrown exception is caught and only sets clearRoomFailed, leaving
    // showClearRoomConfirmation unchanged.
    runCatching { viewModel.clearRoomChat(chat.contactJid) }
        .onSuccess { showClearRoomConfirmation.value = false }
        .onFailure { clearRoomFailed.value = true }
    // Reached after either outcome.
    clearingRoom.value = false
}
