/*
 * Purges one private chat through the view model, keyed by the thread's contactJid, and updates
 * the confirmation, error and busy flags.
 */
package biz.selvitia.app.features.roster.components

import androidx.compose.runtime.MutableState
import biz.selvitia.app.features.chat.model.OpenChatThread
import biz.selvitia.app.features.roster.RosterViewModel

private suspend fun purgeOpenChat(
    viewModel: RosterViewModel,
    chat: OpenChatThread,
    showPurgeConfirmation: MutableState<Boolean>,
    purgeFailed: MutableState<Boolean>,
    purging: MutableState<Boolean>,
) {
    // Exceptions are caught. On failure only purgeFailed is set and showPurgeConfirmation is left
    // unchanged.
    runCatching { viewModel.purgePrivateChat(chat.contactJid) }
        .onSuccess { showPurgeConfirmation.value = false }
        .onFailure { purgeFailed.value = true }
    // Runs after either outcome.
    purging.value = false
}
